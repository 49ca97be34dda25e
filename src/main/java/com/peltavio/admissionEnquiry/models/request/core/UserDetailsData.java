package com.peltavio.admissionEnquiry.models.request.core;

/**
 * What the user gave for one form field: the field id, the value, and the field's type and title.
 */
public class UserDetailsData {
    private int id;
    private String value;
    private String type;
    private String title;

    public UserDetailsData(int id, String value, String type, String title) {
        this.id = id;
        this.value = value;
        this.type = type;
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
