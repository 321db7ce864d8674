/*
 * One booking from the "results" array, parsed by Gson from snake_case JSON keys and exposed
 * through read-only getters. Dates, times, amounts and statuses stay as the server's strings, and
 * the team adapter parses and compares them when it binds a row. TeamBookingModel extends this
 * class, so team bookings read every key defined here too. A key missing from the JSON leaves its
 * field at the Java default: null, 0 or false.
 */
package com.solvitec.workingdom.myBookings.bookingModels;

import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyBookingModel {
    private int id;

    private String name;
    private String slug;

    /**
     * The adapter shows this count with the resource type's name. For example, 3 and "Desk" give
     * "3 units of Desk".
     */
    @SerializedName("units_required")
    private int unitRequired;

    @SerializedName("resource_type")
    private BookingResourceType bookingResourceType;

    /**
     * A booking carries either a plan or a coupon. The adapter takes the name and location from
     * planModel when it is non-null and otherwise falls back to couponModel.
     */
    @SerializedName("coupon")
    private BookingCouponModel couponModel;

    @SerializedName("plan")
    private BookingPlanModel planModel;

    /**
     * The adapter parses both dates with the pattern yyyy-MM-dd and compares them with today at
     * day precision.
     */
    @SerializedName("start_date")
    private String startDate;

    @SerializedName("end_date")
    private String endDate;

    /**
     * The adapter parses both times with the pattern H:mm. For example, "9:30" is shown as "09:30
     * AM", and "0:00" becomes "12:00 AM", which the adapter treats as having no specific time.
     */
    @SerializedName("start_time")
    private String startTime;

    @SerializedName("end_time")
    private String endTime;

    /**
     * Kept as text. The adapter treats exactly "0", "0.0" and "0.00" as free and passes any other
     * string to the price formatter.
     */
    @SerializedName("total_amount")
    private String totalAmount;

    /**
     * The adapter's logic uses this value: "Closed" and "Cancelled" hide the price and date rows,
     * and "Active" is required for the IoT button. The adapter only displays newBookingStatus.
     */
    @SerializedName("booking_status")
    private String bookingStatus;

    @SerializedName("new_booking_status")
    private String newBookingStatus;

    /**
     * The value "Payments Due" makes the adapter render this status as a pay link. Empty, "null"
     * or null hides the payment row.
     */
    @SerializedName("payment_status_str")
    private String paymentStatusString;

    /**
     * These two flags decide whether the adapter shows the coupons entry and the credits entry for
     * the row.
     */
    @SerializedName("show_coupons")
    private boolean showCoupons;

    @SerializedName("show_creditpacks")
    private boolean showCreditPacks;

    @SerializedName("topic")
    private ArrayList<GlanceModel.Topic> mTopicList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public int getUnitRequired() {
        return unitRequired;
    }

    public BookingResourceType getBookingResourceType() {
        return bookingResourceType;
    }

    public BookingCouponModel getCouponModel() {
        return couponModel;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public String getNewBookingStatus() {
        return newBookingStatus;
    }

    public String getPaymentStatusString() {
        return paymentStatusString;
    }

    public boolean isShowCoupons() {
        return showCoupons;
    }

    public boolean isShowCreditPacks() {
        return showCreditPacks;
    }

    public BookingPlanModel getPlanModel() {
        return planModel;
    }

    public ArrayList<GlanceModel.Topic> getmTopicList() {
        return mTopicList;
    }
}
