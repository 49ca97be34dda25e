/*
 * One row of the admin paid list: student id, name and roll, the fee template and month, and the
 * payment's amount, date, receipt number and transaction id.
 */
package com.peltavio.feesModule.models.PaidFeeDetails.response.core;

public class PaidFeeDetails {
    private String studentId;
    private String studentName;
    private String roll;
    private String templateName;
    private String monthName;
    /**
     * The paid amount is the only numeric field; the paid date and both reference numbers are kept
     * as unparsed strings.
     */
    private float paidAmount;
    private String paidOn;
    private String receiptNumber;
    private String transactionId;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getRoll() {
        return roll;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getMonthName() {
        return monthName;
    }

    public float getPaidAmount() {
        return paidAmount;
    }

    public String getPaidOn() {
        return paidOn;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
