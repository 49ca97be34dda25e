/*
 * Body of fetchSchoolForms; Gson sends its single field under the name code.
 */
package com.peltavio.admissionEnquiry.models.request.core;

public class EnterCodeRequest {
    private String code;

    public EnterCodeRequest(String code) {
        this.code = code;
    }
}
