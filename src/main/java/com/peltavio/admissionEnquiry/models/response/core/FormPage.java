/*
 * One page of the school's form: its name and its elements, filled by Gson from the
 * fetchSchoolForms reply.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import java.util.ArrayList;

public class FormPage {
    private String name;
    private ArrayList<PageElement> pageElements;

    public String getName() {
        return name;
    }

    public ArrayList<PageElement> getPageElements() {
        return pageElements;
    }
}
