/*
 * Plain holder for one row of a payment list, filled through setters and read back through getters
 * with no parsing or validation. Amounts, dates and the invoice link are all strings, so
 * formatting or arithmetic happens in the code that uses the row. There are no serialization
 * annotations and it does not implement Serializable.
 */
package com.solvitec.workingdom.model;

public class SeeCompletePaymentListModel {
    /**
     * amount and amountDue share one declaration. Like every String field here, they are null
     * until set, so readers must handle null before display.
     */
    private String amount,amountDue;
    private String dateOfNotification;
    private String status;
    private String invoiceUrl;
    /**
     * The only numeric field; it is 0 until setAdapterDiffrentiatingValue is called.
     */
    private int adapterDiffrentiatingValue;
    private String amountPaid;
    /**
     * A single String despite its name. Whatever multi-entry form it holds is decided by the code
     * that sets it.
     */
    private String paymentForEntriesArray;
    private String dateofAdvanceNotif;
    private String minAmountToPay,waivedAmount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDateOfNotification() {
        return dateOfNotification;
    }

    public void setDateOfNotification(String dateOfNotification) {
        this.dateOfNotification = dateOfNotification;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getAdapterDiffrentiatingValue() {
        return adapterDiffrentiatingValue;
    }

    public void setAdapterDiffrentiatingValue(int adapterDiffrentiatingValue) {
        this.adapterDiffrentiatingValue = adapterDiffrentiatingValue;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getPaymentForEntriesArray() {
        return paymentForEntriesArray;
    }

    public void setPaymentForEntriesArray(String paymentForEntriesArray) {
        this.paymentForEntriesArray = paymentForEntriesArray;
    }

    public String getDateofAdvanceNotif() {
        return dateofAdvanceNotif;
    }

    public void setDateofAdvanceNotif(String dateofAdvanceNotif) {
        this.dateofAdvanceNotif = dateofAdvanceNotif;
    }

    public String getMinAmountToPay() {
        return minAmountToPay;
    }

    public void setMinAmountToPay(String minAmountToPay) {
        this.minAmountToPay = minAmountToPay;
    }

    public String getWaivedAmount() {
        return waivedAmount;
    }

    public void setWaivedAmount(String waivedAmount) {
        this.waivedAmount = waivedAmount;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public String getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(String amountDue) {
        this.amountDue = amountDue;
    }
}
