/*
 * Plain data holder for one payment schedule item: amounts, status, notification dates, invoice
 * links, team and booking identifiers, and raw payment entry strings. Each field has a getter and
 * setter with no checks or derived values. It implements Serializable so a whole instance can be
 * put into an Intent extra or Bundle; every field is a String or Double, and both types are
 * serializable.
 */
package com.solvitec.workingdom.paymentSchedule;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and data serialized with the earlier shape then fails to
 * deserialize.
 */
public class PaymentScheduleModel implements Serializable {
    /**
     * Kept as a single String, not parsed into objects; code that needs the individual line
     * entries has to parse it itself.
     */
    private String paymentLineEntries;
    /**
     * The invoice links are held as plain Strings; no URL format is checked here.
     */
    private String invoiceUrl;
    private String id;
    /**
     * The amount fields are boxed Double, so an unset value reads as null, and unboxing it into a
     * primitive double throws NullPointerException. The setters accept null, zero and negative
     * values alike.
     */
    private Double amount;
    private Double amountDue;
    private Double totalAmountToPay;
    private Double minAmount;
    private Double minAmountDue;
    private Double waivedAmount;
    private Double amountPaid;
    private String source;
    private String teamSlug;
    /**
     * Status and the two notification dates are free-form Strings; no format or set of allowed
     * values is enforced by this class.
     */
    private String status;
    private String dateOfNotif;
    private String dateOfAdvanceNotif;
    /**
     * Another raw String with no format check; the setter stores whatever it is given.
     */
    private String paymentEntriesArray;
    private String proformaInvoiceUrl;
    private Double planAmountDue;
    private Double additionalAmountDue;
    private String bookingSlug;
    private String bookingName;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateOfNotif() {
        return dateOfNotif;
    }

    public void setDateOfNotif(String dateOfNotif) {
        this.dateOfNotif = dateOfNotif;
    }

    public String getDateOfAdvanceNotif() {
        return dateOfAdvanceNotif;
    }

    public void setDateOfAdvanceNotif(String dateOfAdvanceNotif) {
        this.dateOfAdvanceNotif = dateOfAdvanceNotif;
    }

    public String getPaymentEntriesArray() {
        return paymentEntriesArray;
    }

    public void setPaymentEntriesArray(String paymentEntriesArray) {
        this.paymentEntriesArray = paymentEntriesArray;
    }

    public Double getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(Double amountDue) {
        this.amountDue = amountDue;
    }

    public Double getWaivedAmount() {
        return waivedAmount;
    }

    public void setWaivedAmount(Double waivedAmount) {
        this.waivedAmount = waivedAmount;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Double getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(Double amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Double getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public void setTotalAmountToPay(Double totalAmountToPay) {
        this.totalAmountToPay = totalAmountToPay;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public String getPaymentLineEntries() {
        return paymentLineEntries;
    }

    public void setPaymentLineEntries(String paymentLineEntries) {
        this.paymentLineEntries = paymentLineEntries;
    }

    public String getProformaInvoiceUrl() {
        return proformaInvoiceUrl;
    }

    public void setProformaInvoiceUrl(String proformaInvoiceUrl) {
        this.proformaInvoiceUrl = proformaInvoiceUrl;
    }

    public Double getAdditionalAmountDue() {
        return additionalAmountDue;
    }

    public void setAdditionalAmountDue(Double additionalAmountDue) {
        this.additionalAmountDue = additionalAmountDue;
    }

    public Double getPlanAmountDue() {
        return planAmountDue;
    }

    public void setPlanAmountDue(Double planAmountDue) {
        this.planAmountDue = planAmountDue;
    }

    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getBookingSlug() {
        return bookingSlug;
    }

    public void setBookingSlug(String bookingSlug) {
        this.bookingSlug = bookingSlug;
    }
}
