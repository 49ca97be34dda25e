/*
 * Fee detail record that combines school and student fields, an itemised Fee list, several money
 * figures, payment fields and a canPay flag. Every money figure is a float, and every date, the
 * receipt number and the transaction id are plain strings that are never parsed here. Fields are
 * read-only through getters, apart from the mutable list that getFee returns.
 */
package com.peltavio.feesModule.models.FeePaymentDetails.response.core;

import java.util.ArrayList;
import java.util.List;

public class FeeDetailsResponseDetails {
    private String schoolPic;
    private String schoolName;
    private String studentName;
    private String classSection;
    private String roll;
    /**
     * This total is stored separately and is not computed from the fee list in this class.
     */
    private float total;
    private String receiptNumber;
    private String schoolAddress;
    private String dueDate;
    private String paidOn;
    private String modeOfPayment;
    private float paidAmount;
    private float onlinePaymentCharges;
    private float fine;
    /**
     * The list starts out empty, so a freshly constructed object returns an empty list rather than
     * null.
     */
    private List<Fee> fee = new ArrayList<>();
    private String transactionId;
    private boolean canPay;
    private String description;

    public String getSchoolPic() {
        return schoolPic;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getClassSection() {
        return classSection;
    }

    public String getRoll() {
        return roll;
    }

    public float getTotal() {
        return total;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getPaidOn() {
        return paidOn;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public float getOnlinePaymentCharges() {
        return onlinePaymentCharges;
    }

    public float getFine() {
        return fine;
    }

    public List<Fee> getFee() {
        return fee;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * This boolean getter is named canPay instead of using the usual is-prefix, so callers must
     * call canPay().
     */
    public boolean canPay() {
        return canPay;
    }

    public String getDescription() {
        return description;
    }
}
