/*
 * One selectable choice of a form element, with the id and name read from the reply.
 */
package com.peltavio.admissionEnquiry.models.response.core;

public class ElementOption {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
