/*
 * Reply to fetchSchoolForms. The whole object is passed from code entry through the form pages to
 * the details step. ok decides whether to move on or show message. schoolForm feeds the pager, and
 * userDetailForms feeds the details rows.
 */
package com.peltavio.admissionEnquiry.models.response.wrapper;

import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;

import java.util.List;

public class SchoolFormsResponse {
    private boolean ok;
    private String message;
    /**
     * Int ids read as 0 when the reply leaves them out.
     */
    private int enquiryId;
    private int schoolId;
    private SchoolForm schoolForm;
    private List<SchoolForm> userDetailForms;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public int getEnquiryId() {
        return enquiryId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public SchoolForm getSchoolForm() {
        return schoolForm;
    }

    public List<SchoolForm> getUserDetailForms() {
        return userDetailForms;
    }
}
