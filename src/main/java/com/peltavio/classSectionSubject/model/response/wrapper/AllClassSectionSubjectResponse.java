/*
 * Reply holding an ok flag, a message and an untyped JSON payload.
 */
package com.peltavio.classSectionSubject.model.response.wrapper;

import com.google.gson.JsonElement;

public class AllClassSectionSubjectResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
