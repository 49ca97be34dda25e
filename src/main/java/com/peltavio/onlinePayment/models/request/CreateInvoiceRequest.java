/*
 * Four private fields with no constructor or accessors, so code can reach them only by reflection.
 */
package com.peltavio.onlinePayment.models.request;

public class CreateInvoiceRequest {
    private long schoolId;
    private long userId;
    private double amount;
    private String description;
}
