/*
 * One field of a form page as the server describes it: id, type, title, placeholder, whether it is
 * required, and its choices.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import java.util.List;

public class PageElement {
    private String id;
    private String type;
    private String title;
    private String placeholder;
    /**
     * Gson leaves this false when the reply omits it, so fields default to optional.
     */
    private boolean mandatory;
    /**
     * Stays null when the reply sends no choices.
     */
    private List<ElementOption> elementOptions;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public List<ElementOption> getElementOptions() {
        return elementOptions;
    }
}
