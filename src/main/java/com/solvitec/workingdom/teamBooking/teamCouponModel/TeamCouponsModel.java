/*
 * Gson target for one coupon assigned to a user: the coupon itself, its validity window, where it
 * came from and how many uses remain.
 */
package com.solvitec.workingdom.teamBooking.teamCouponModel;

import com.google.gson.annotations.SerializedName;

public class TeamCouponsModel {

    private int id;

    @SerializedName("user_level")
    private String userLevel;

    /**
     * Nested coupon details; null when the key is absent.
     */
    @SerializedName("coupon")
    private CouponModel coupons;

    @SerializedName("assigned_on")
    private String assignedOn;

    /**
     * false when the key is absent.
     */
    @SerializedName("is_usable")
    private boolean isUsable;

    /**
     * Kept as raw text; the validity dates are not parsed here.
     */
    @SerializedName("valid_from")
    private String validFrom;

    @SerializedName("valid_till")
    private String validTill;

    @SerializedName("source")
    private String source;

    /**
     * Both remaining-usage counts are kept as strings, so callers must parse them before doing
     * arithmetic.
     */
    @SerializedName("remaining_usage")
    private String remainingUsage;

    @SerializedName("daily_remaining_usage")
    private String dailyRemaingUsage;

    public int getId() {
        return id;
    }

    public CouponModel getCoupons() {
        return coupons;
    }

    public String getAssignedOn() {
        return assignedOn;
    }

    public boolean isUsable() {
        return isUsable;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTill() {
        return validTill;
    }

    public String getSource() {
        return source;
    }

    public String getRemainingUsage() {
        return remainingUsage;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getDailyRemaingUsage() {
        return dailyRemaingUsage;
    }
}
