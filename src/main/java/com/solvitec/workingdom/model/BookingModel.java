/*
 * Holds the details of one booking as a mutable bean. It covers status and cancellation data, who
 * booked it and which admin was involved, plan, location and price data, contract terms (notice,
 * lock-in, escalation, late fee and security amounts), assignment counts and a list of
 * GlanceModel.Topic entries. Every accessor only reads or writes its own field, with no
 * validation, conversion or link between fields, so any rule between values must be kept by the
 * code that fills the object. It implements Serializable, so an instance can be written with Java
 * serialization, provided every non-null field value is serializable too.
 */
package com.solvitec.workingdom.model;

import com.solvitec.workingdom.homeFragment.GlanceModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are declared all through the class body, some after the accessors that use them; Java
 * allows this, so the order has no effect. Until a setter runs, String and list fields are null,
 * boolean fields are false and int fields are 0.
 */
public class BookingModel implements Serializable {

    /**
     * Cancellability is kept as a String rather than a boolean, so the getter hands back exactly
     * the text that was stored; nothing here turns it into true or false.
     */
    private String isBookingCancellable;
    /**
     * Kept as plain text; no date or time parsing or comparison against the current time happens
     * in this class.
     */
    private String timeToCancelBy;
    private String bookingStatus;
    private String closingReason;
    private String bookingName;
    private String resources;
    private String bookedByName;
    private String bookedByEmail;
    private String bookedByPhoto;

    /**
     * These flags read false until set, so an instance that was never filled cannot be told apart
     * from one explicitly set to false.
     */
    private boolean showCreditPacks;
    private boolean showCoupons;
    private boolean canAssign;
    private boolean allowMemberToBook;
    private boolean canRemove;

    /**
     * The field keeps the is prefix, but its accessors are isMeetingRoomResourceType and
     * setMeetingRoomResourceType, so by JavaBeans naming the property is meetingRoomResourceType.
     */
    private boolean isMeetingRoomResourceType;
    private String bookingPaymentStatusStr;

    /**
     * Nothing ties a unit to its int count declared below (noticePeriod with noticePeriodUnit,
     * lockInPeriod with lockInPeriodUnit, and so on): setting one leaves the other untouched, so
     * code updating a period should set both. Percentages and security amounts stay as text, and
     * no arithmetic is done on them here.
     */
    private String noticePeriodUnit, lockInPeriodUnit, escalationPeriodUnit, escalationPercentage;
    private String lateFeePeriodUnit, lateFeePercentage, securityPaid, securityToRefund;
    /**
     * These counts read 0 until set, so a stored 0 looks the same as a period that was never
     * filled.
     */
    private int noticePeriod, lockInPeriod, escalationPeriod, lateFeePeriod;

    private String teamBookingStatus;
    private String adminName;
    private String adminEmail;
    private String newBookingStatus;
    /**
     * As with isMeetingRoomResourceType, the accessors drop the prefix: the getter is
     * isBookedByAdmin and the setter is setBookedByAdmin.
     */
    private boolean isBookedByAdmin;



    /**
     * numAssigned and totalToAssign are independent ints. No check keeps numAssigned at or below
     * totalToAssign, and no check keeps either from going negative.
     */
    private int numAssigned;
    private int totalToAssign;


    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so changes made through any holder of the list show up in this model. Serializing a model
     * whose list holds entries needs GlanceModel.Topic to be serializable.
     */
    private ArrayList<GlanceModel.Topic> mTopicList;


    private String userLevel;
    private int sourceValue;
    private String teamSlug;
    /**
     * Like layoutValue and sourceValue, this int reads 0 until its setter is called; the class
     * gives it no other default and checks no range.
     */
    private int adapterDiffrentiatingValue;


    public String getCoWorkingSpaceName() {
        return coWorkingSpaceName;
    }

    public void setCoWorkingSpaceName(String coWorkingSpaceName) {
        this.coWorkingSpaceName = coWorkingSpaceName;
    }

    public String getCoWorkingSpaceLocation() {
        return coWorkingSpaceLocation;
    }

    public void setCoWorkingSpaceLocation(String coWorkingSpaceLocation) {
        this.coWorkingSpaceLocation = coWorkingSpaceLocation;
    }

    private String coWorkingSpaceName;
    private String coWorkingSpaceLocation;
    /**
     * The price is a String, so it is returned exactly as stored, with no number formatting or sum
     * over other fields.
     */
    private String totalPrice;


    public String getResourcesType() {
        return resourcesType;
    }

    public void setResourcesType(String resourcesType) {
        this.resourcesType = resourcesType;
    }

    private String resourcesType;


    public String getPlanStartFrom() {
        return planStartFrom;
    }

    public void setPlanStartFrom(String planStartFrom) {
        this.planStartFrom = planStartFrom;
    }

    private String planStartFrom;
    private String unitRequired;
    private String city;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUnitRequired() {
        return unitRequired;
    }

    public void setUnitRequired(String unitRequired) {
        this.unitRequired = unitRequired;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }



    public String getPlanEndDate() {
        return planEndDate;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    private String planEndDate;
    /**
     * Start and end times are stored as separate strings with no check that the end comes after
     * the start.
     */
    private String startTime, endTime, slug;
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCouponsArray() {
        return couponsArray;
    }

    public void setCouponsArray(String couponsArray) {
        this.couponsArray = couponsArray;
    }

    public String getCreditsArray() {
        return creditsArray;
    }

    public void setCreditsArray(String creditsArray) {
        this.creditsArray = creditsArray;
    }

    /**
     * Despite the names, both values are single Strings; the class neither splits nor parses them,
     * and whatever text is stored is returned as is.
     */
    private String couponsArray, creditsArray;


    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    private String planName;

    public String getLocationPhoto() {
        return locationPhoto;
    }

    public void setLocationPhoto(String locationPhoto) {
        this.locationPhoto = locationPhoto;
    }

    public String getLocationSlug() {
        return locationSlug;
    }

    public void setLocationSlug(String locationSlug) {
        this.locationSlug = locationSlug;
    }

    public String getLocationFullAddress() {
        return locationFullAddress;
    }

    public void setLocationFullAddress(String locationFullAddress) {
        this.locationFullAddress = locationFullAddress;
    }

    private String locationPhoto,locationSlug,locationFullAddress;

    public String getPlanAccessPeriod() {
        return planAccessPeriod;
    }

    public void setPlanAccessPeriod(String planAccessPeriod) {
        this.planAccessPeriod = planAccessPeriod;
    }

    public String getPlanAccessPeriodUnit() {
        return planAccessPeriodUnit;
    }

    public void setPlanAccessPeriodUnit(String planAccessPeriodUnit) {
        this.planAccessPeriodUnit = planAccessPeriodUnit;
    }

    /**
     * The access period is text while the contract periods above are ints, so the two kinds of
     * period need different handling by callers.
     */
    private String planAccessPeriod,planAccessPeriodUnit;

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    private String invoiceUrl;

    public int getLayoutValue() {
        return layoutValue;
    }

    public void setLayoutValue(int layoutValue) {
        this.layoutValue = layoutValue;
    }

    private int layoutValue;

    public String getPeriodMultiple() {
        return periodMultiple;
    }

    public void setPeriodMultiple(String periodMultiple) {
        this.periodMultiple = periodMultiple;
    }

    /**
     * Stored as a String; nothing here multiplies it against a price or period.
     */
    private String periodMultiple;


    public int getAdapterDiffrentiatingValue() {
        return adapterDiffrentiatingValue;
    }

    public void setAdapterDiffrentiatingValue(int adapterDiffrentiatingValue) {
        this.adapterDiffrentiatingValue = adapterDiffrentiatingValue;
    }



    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }





    public int getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(int sourceValue) {
        this.sourceValue = sourceValue;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }



    public String getTeamBookingStatus() {
        return teamBookingStatus;
    }

    public void setTeamBookingStatus(String teamBookingStatus) {
        this.teamBookingStatus = teamBookingStatus;
    }



    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getClosingReason() {
        return closingReason;
    }

    public void setClosingReason(String closingReason) {
        this.closingReason = closingReason;
    }

    public String getBookingName() {
        return bookingName;
    }

    public void setBookingName(String bookingName) {
        this.bookingName = bookingName;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public String getBookedByName() {
        return bookedByName;
    }

    public void setBookedByName(String bookedByName) {
        this.bookedByName = bookedByName;
    }

    public String getBookedByEmail() {
        return bookedByEmail;
    }

    public void setBookedByEmail(String bookedByEmail) {
        this.bookedByEmail = bookedByEmail;
    }

    public String getBookedByPhoto() {
        return bookedByPhoto;
    }

    public void setBookedByPhoto(String bookedByPhoto) {
        this.bookedByPhoto = bookedByPhoto;
    }

    public String getIsBookingCancellable() {
        return isBookingCancellable;
    }

    public void setIsBookingCancellable(String isBookingCancellable) {
        this.isBookingCancellable = isBookingCancellable;
    }

    public String getTimeToCancelBy() {
        return timeToCancelBy;
    }

    public void setTimeToCancelBy(String timeToCancelBy) {
        this.timeToCancelBy = timeToCancelBy;
    }

    public boolean isShowCreditPacks() {
        return showCreditPacks;
    }

    public void setShowCreditPacks(boolean showCreditPacks) {
        this.showCreditPacks = showCreditPacks;
    }

    public boolean isShowCoupons() {
        return showCoupons;
    }

    public void setShowCoupons(boolean showCoupons) {
        this.showCoupons = showCoupons;
    }

    public boolean isCanAssign() {
        return canAssign;
    }

    public void setCanAssign(boolean canAssign) {
        this.canAssign = canAssign;
    }

    public int getNumAssigned() {
        return numAssigned;
    }

    public void setNumAssigned(int numAssigned) {
        this.numAssigned = numAssigned;
    }

    public int getTotalToAssign() {
        return totalToAssign;
    }

    public void setTotalToAssign(int totalToAssign) {
        this.totalToAssign = totalToAssign;
    }

    public boolean isAllowMemberToBook() {
        return allowMemberToBook;
    }

    public void setAllowMemberToBook(boolean allowMemberToBook) {
        this.allowMemberToBook = allowMemberToBook;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
    }

    public boolean isMeetingRoomResourceType() {
        return isMeetingRoomResourceType;
    }

    /**
     * The parameter name differs from the field name, so the plain assignment reaches the field
     * without this.
     */
    public void setMeetingRoomResourceType(boolean meetingRoomResourceType) {
        isMeetingRoomResourceType = meetingRoomResourceType;
    }

    public String getBookingPaymentStatusStr() {
        return bookingPaymentStatusStr;
    }

    public void setBookingPaymentStatusStr(String bookingPaymentStatusStr) {
        this.bookingPaymentStatusStr = bookingPaymentStatusStr;
    }


    public String getNoticePeriodUnit() {
        return noticePeriodUnit;
    }

    public void setNoticePeriodUnit(String noticePeriodUnit) {
        this.noticePeriodUnit = noticePeriodUnit;
    }

    public String getLockInPeriodUnit() {
        return lockInPeriodUnit;
    }

    public void setLockInPeriodUnit(String lockInPeriodUnit) {
        this.lockInPeriodUnit = lockInPeriodUnit;
    }

    public String getEscalationPeriodUnit() {
        return escalationPeriodUnit;
    }

    public void setEscalationPeriodUnit(String escalationPeriodUnit) {
        this.escalationPeriodUnit = escalationPeriodUnit;
    }

    public String getEscalationPercentage() {
        return escalationPercentage;
    }

    public void setEscalationPercentage(String escalationPercentage) {
        this.escalationPercentage = escalationPercentage;
    }

    public String getLateFeePeriodUnit() {
        return lateFeePeriodUnit;
    }

    public void setLateFeePeriodUnit(String lateFeePeriodUnit) {
        this.lateFeePeriodUnit = lateFeePeriodUnit;
    }

    public String getLateFeePercentage() {
        return lateFeePercentage;
    }

    public void setLateFeePercentage(String lateFeePercentage) {
        this.lateFeePercentage = lateFeePercentage;
    }

    public String getSecurityPaid() {
        return securityPaid;
    }

    public void setSecurityPaid(String securityPaid) {
        this.securityPaid = securityPaid;
    }

    public String getSecurityToRefund() {
        return securityToRefund;
    }

    public void setSecurityToRefund(String securityToRefund) {
        this.securityToRefund = securityToRefund;
    }

    public int getNoticePeriod() {
        return noticePeriod;
    }

    public void setNoticePeriod(int noticePeriod) {
        this.noticePeriod = noticePeriod;
    }

    public int getLockInPeriod() {
        return lockInPeriod;
    }

    public void setLockInPeriod(int lockInPeriod) {
        this.lockInPeriod = lockInPeriod;
    }

    public int getEscalationPeriod() {
        return escalationPeriod;
    }

    public void setEscalationPeriod(int escalationPeriod) {
        this.escalationPeriod = escalationPeriod;
    }

    public int getLateFeePeriod() {
        return lateFeePeriod;
    }

    public void setLateFeePeriod(int lateFeePeriod) {
        this.lateFeePeriod = lateFeePeriod;
    }

    public String getNewBookingStatus() {
        return newBookingStatus;
    }

    public void setNewBookingStatus(String newBookingStatus) {
        this.newBookingStatus = newBookingStatus;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getAdminEmail() {
        return adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public boolean isBookedByAdmin() {
        return isBookedByAdmin;
    }

    public void setBookedByAdmin(boolean bookedByAdmin) {
        isBookedByAdmin = bookedByAdmin;
    }



    public ArrayList<GlanceModel.Topic> getmTopicList() {
        return mTopicList;
    }

    /**
     * null is accepted and stored, and after that the getter returns null.
     */
    public void setmTopicList(ArrayList<GlanceModel.Topic> topicList) {
        this.mTopicList = topicList;
    }

}
