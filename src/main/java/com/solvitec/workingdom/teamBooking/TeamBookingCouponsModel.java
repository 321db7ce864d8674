/*
 * Holds one team coupon's fields as plain properties, with a getter and setter for each and no
 * logic of its own. Implementing Serializable lets an instance be put into an Intent or Bundle as
 * a serializable extra. Several flags are kept as Strings (isUsable, isShareCoupons) while
 * hasDailyLimit is a real boolean, so callers must compare the String flags by text rather than as
 * booleans.
 */
package com.solvitec.workingdom.teamBooking;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping fields changes it and breaks reading back instances serialized by the old shape.
 */
public class TeamBookingCouponsModel implements Serializable {

    private String locationSlug;
    private String resourceTypeSlug;
    /**
     * Both int ids default to 0 when never set, so 0 cannot be told apart from "not set".
     */
    private int id;
    private String image;
    private String couponName;
    private String validTill;
    /**
     * accessPeriod is a String while minAccessPeriod is an int, so the two cannot be compared
     * without parsing.
     */
    private String accessPeriod;
    private String accessPeriodUnit;
    private String validFrom;
    /**
     * Usage counts are kept as Strings, so any arithmetic on them needs parsing first and must
     * handle null.
     */
    private String remainingUsage;
    private String dailyRemainingUsage;
    private String locationName;
    private String teamSlug;
    private String isUsable;
    /**
     * A separate id from id above; the two are set independently.
     */
    private int teammId;
    private String isShareCoupons;
    private int minAccessPeriod;
    private String minAccessPeriodUnit;
    private String userLevel;
    private boolean hasDailyLimit;
    /**
     * Held as a single String rather than a list, so any structure inside it must be parsed by the
     * caller.
     */
    private String teamBookingArray;

    public String getLocationSlug() {
        return locationSlug;
    }

    public void setLocationSlug(String locationSlug) {
        this.locationSlug = locationSlug;
    }

    public String getResourceTypeSlug() {
        return resourceTypeSlug;
    }

    public void setResourceTypeSlug(String resourceTypeSlug) {
        this.resourceTypeSlug = resourceTypeSlug;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public String getAccessPeriod() {
        return accessPeriod;
    }

    public void setAccessPeriod(String accessPeriod) {
        this.accessPeriod = accessPeriod;
    }

    public String getAccessPeriodUnit() {
        return accessPeriodUnit;
    }

    public void setAccessPeriodUnit(String accessPeriodUnit) {
        this.accessPeriodUnit = accessPeriodUnit;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(String remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public String getIsUsable() {
        return isUsable;
    }

    public void setIsUsable(String isUsable) {
        this.isUsable = isUsable;
    }

    public int getTeammId() {
        return teammId;
    }

    public void setTeammId(int teammId) {
        this.teammId = teammId;
    }

    public String getIsShareCoupons() {
        return isShareCoupons;
    }

    public void setIsShareCoupons(String isShareCoupons) {
        this.isShareCoupons = isShareCoupons;
    }

    public int getMinAccessPeriod() {
        return minAccessPeriod;
    }

    public void setMinAccessPeriod(int minAccessPeriod) {
        this.minAccessPeriod = minAccessPeriod;
    }

    public String getMinAccessPeriodUnit() {
        return minAccessPeriodUnit;
    }

    public void setMinAccessPeriodUnit(String minAccessPeriodUnit) {
        this.minAccessPeriodUnit = minAccessPeriodUnit;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getDailyRemainingUsage() {
        return dailyRemainingUsage;
    }

    public void setDailyRemainingUsage(String dailyRemainingUsage) {
        this.dailyRemainingUsage = dailyRemainingUsage;
    }

    /**
     * The getter is named isHasDailyLimit, following the "is" prefix for boolean properties, so
     * tools that map bean properties see the property as hasDailyLimit.
     */
    public boolean isHasDailyLimit() {
        return hasDailyLimit;
    }

    public void setHasDailyLimit(boolean hasDailyLimit) {
        this.hasDailyLimit = hasDailyLimit;
    }

    public String getTeamBookingArray() {
        return teamBookingArray;
    }

    public void setTeamBookingArray(String teamBookingArray) {
        this.teamBookingArray = teamBookingArray;
    }
}
