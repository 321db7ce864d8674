/*
 * Mutable holder filled through its setters one field at a time. Every value, the paid amount
 * included, is kept as the string taken from the JSON, so no number or date parsing happens in
 * this class.
 */
package com.solvitec.workingdom.paymentSchedule;

/**
 * One payment made against a schedule entry (payments_for_entry), filled by hand from the JSON.
 */
public class PaymentEntriesModel {
    /**
     * Stored exactly as received; any date formatting is left to the code that displays it.
     */
    private String dateOfPayment;
    private String paymentMethod;
    private String description;
    /**
     * A string rather than a number, so summing or comparing amounts needs parsing elsewhere.
     */
    private String amountPaid;

    public String getDateOfPayment() {
        return dateOfPayment;
    }

    public void setDateOfPayment(String dateOfPayment) {
        this.dateOfPayment = dateOfPayment;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }
}
