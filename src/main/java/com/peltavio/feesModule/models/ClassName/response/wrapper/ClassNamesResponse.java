/*
 * Server envelope for class names. The ok flag marks success, message carries the server's text,
 * and response holds the class list, which the interactor reads only after it has checked ok.
 */
package com.peltavio.feesModule.models.ClassName.response.wrapper;

import com.peltavio.feesModule.models.ClassName.response.core.ClassNamesResponseDetails;

import java.util.List;

public class ClassNamesResponse {
    private boolean ok;
    private String message;
    private List<ClassNamesResponseDetails> response;

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<ClassNamesResponseDetails> getResponse() {
        return response;
    }
}
