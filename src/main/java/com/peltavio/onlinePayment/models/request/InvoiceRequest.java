/*
 * A school id and a user id with no constructor or accessors, reachable only by reflection.
 */
package com.peltavio.onlinePayment.models.request;

public class InvoiceRequest {
    private long schoolId;
    private long userId;
}
