/*
 * Plain holder with no parsing or checks. Every field is a String that stays null until its setter
 * is called, and the caller copying values from the JSON row decides each one. Amounts and dates
 * stay as text, so any number or date formatting belongs to the code that displays them.
 */
package com.solvitec.workingdom.transactionHistory;

/**
 * One payment of the transactions/ list, filled by hand from the JSON row (all values as text).
 */
public class TransactionHistoryModel {
    /**
     * Kept as the text the caller supplies, for example "25.00", so no rounding or conversion
     * happens here.
     */
    private String amountPaid;
    private String currency;
    private String dateOfPayment;
    private String extraInfo;
    private String method;
    /**
     * payFor, method and paymentMethod are independent strings, and nothing here relates or
     * validates them.
     */
    private String payFor;
    private String paymentMethod;
    private String member;
    private String slug;
    private String status;
    private String paymentId;
    private String createdAt;

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDateOfPayment(String dateOfPayment) {
        this.dateOfPayment = dateOfPayment;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getPayFor() {
        return payFor;
    }

    public void setPayFor(String payFor) {
        this.payFor = payFor;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
