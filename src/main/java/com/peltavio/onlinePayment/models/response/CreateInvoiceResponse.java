/*
 * Status flag, message and an untyped JsonElement payload, with no accessors; reachable only by
 * reflection.
 */
package com.peltavio.onlinePayment.models.response;

import com.google.gson.JsonElement;

public class CreateInvoiceResponse {
    private boolean isOk;
    private String message;
    private JsonElement responseObject;
}
