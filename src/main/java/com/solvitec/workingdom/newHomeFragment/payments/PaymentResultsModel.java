/*
 * One payment entry mapped from snake_case JSON keys. Notification dates are kept as strings,
 * amounts as boxed Doubles, and the booking as a nested BookingInPaymentResults. Gson fills the
 * fields directly, and the getters only return them.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

import com.google.gson.annotations.SerializedName;

public class PaymentResultsModel {


    private int id;
    @SerializedName("date_of_adv_notif")
    private String dateOfAdvNotif;
    @SerializedName("date_of_notif")
    private String dateOfNotif;
    /**
     * Double rather than double, so a missing or null amount stays null instead of 0.0. Callers
     * must check for null before unboxing or doing arithmetic.
     */
    @SerializedName("amount_due")
    private Double amountDue;
    @SerializedName("additional_amount_due")
    private Double additionAmountDue;
    @SerializedName("plan_amount_due")
    private Double planAmountDue;
    @SerializedName("min_amount_due")
    private Double minAmountDue;
    @SerializedName("total_amount_to_pay")
    private Double totalAmountToPay;

    /**
     * Null when "booking" is absent; the name and slugs are then unreachable without a null check.
     */
    @SerializedName("booking")
    private BookingInPaymentResults bookingInPaymentResults;

    public int getId() {
        return id;
    }

    public String getDateOfAdvNotif() {
        return dateOfAdvNotif;
    }

    public String getDateOfNotif() {
        return dateOfNotif;
    }

    public Double getAmountDue() {
        return amountDue;
    }

    public Double getAdditionAmountDue() {
        return additionAmountDue;
    }

    public Double getPlanAmountDue() {
        return planAmountDue;
    }

    public Double getMinAmountDue() {
        return minAmountDue;
    }

    public Double getTotalAmountToPay() {
        return totalAmountToPay;
    }

    public BookingInPaymentResults getBookingInPaymentResults() {
        return bookingInPaymentResults;
    }

    /**
     * Stores every argument as given, with no validation or derived totals.
     */
    public PaymentResultsModel(int id, String dateOfAdvNotif, String dateOfNotif, Double amountDue, Double additionAmountDue, Double planAmountDue, Double minAmountDue, Double totalAmountToPay, BookingInPaymentResults bookingInPaymentResults) {
        this.id = id;
        this.dateOfAdvNotif = dateOfAdvNotif;
        this.dateOfNotif = dateOfNotif;
        this.amountDue = amountDue;
        this.additionAmountDue = additionAmountDue;
        this.planAmountDue = planAmountDue;
        this.minAmountDue = minAmountDue;
        this.totalAmountToPay = totalAmountToPay;
        this.bookingInPaymentResults = bookingInPaymentResults;
    }

    public PaymentResultsModel() {

    }
}
