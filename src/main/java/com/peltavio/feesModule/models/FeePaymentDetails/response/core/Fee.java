/*
 * One named fee line with a float amount; it is the only model here with setters, so its values
 * can change after it is built.
 */
package com.peltavio.feesModule.models.FeePaymentDetails.response.core;

public class Fee {
    private String name;
    private float amount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
