/*
 * Holds one team member or team booking record as a mutable bean: every field is read and written
 * through a plain getter and setter pair, with no checks, conversion or defaults beyond the Java
 * ones. Prices, times, dates, coordinates, period values and the admin and leader markers are all
 * kept as raw strings, so callers must parse them or compare them as text. Three booleans and an
 * int carry per-row state. No method reads one field to compute another, so the setters can be
 * called in any order.
 */
package com.solvitec.workingdom.teamBooking;

public class TeamMemberModel {

    private String image;
    /**
     * Kept as a String, not a boolean, so its meaning depends on the text the caller stores;
     * nothing here interprets it, and it stays null until set.
     */
    private String isAdmin;
    /**
     * Uses the same string convention as isAdmin, so compare the stored text rather than expecting
     * a boolean.
     */
    private String memberIsLeader;
    private String coWorkingSpaceName;
    private String coWorkingSpaceLocation;
    private String resourcesType;
    private String periodMultiple;
    private String planStartFrom;
    /**
     * The price is held as text, so arithmetic or sorting needs parsing first; a null or
     * non-numeric value passes through the setter unchanged.
     */
    private String totalPrice;
    private String unitRequired;
    private String startTime;
    private String endTime;
    private String planEndDate;
    private String city;
    /**
     * Despite their names, credits and coupons are each a single String; any list structure inside
     * them is left to whoever sets and reads it.
     */
    private String creditsArray;
    private String couponsArray;
    private String planName;
    private String locationPhoto;
    private String locationSlug;
    /**
     * Latitude and longitude are strings too, so they must be parsed before any map or distance
     * calculation; both are null until set.
     */
    private String locationLat;
    private String locationLng;
    private String locationFullAddress;
    private String planAccessPeriod;
    private String planAccessPeriodUnit;
    private String invoiceUrl;
    /**
     * This is a primitive int, so an unset record reports 0 rather than null; the lower-case v in
     * getLayoutvalue and setLayoutvalue must be matched exactly by callers.
     */
    private int layoutvalue;
    private String id;
    private String userLevel;
    private String slug;
    private String teamBookingStatus;

    /**
     * It is the only field with an initializer, so a new instance always starts unselected.
     */
    private boolean isSelected = false;
    /**
     * The permission flags take the Java default of false, so a record built without these setters
     * denies both assigning and removing.
     */
    private boolean canAssignMember;
    private boolean canMemberBeRemoved;

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getMemberIsLeader() {
        return memberIsLeader;
    }

    public void setMemberIsLeader(String memberIsLeader) {
        this.memberIsLeader = memberIsLeader;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCoWorkingSpaceName() {
        return coWorkingSpaceName;
    }

    /**
     * Setter parameters use snake_case while the fields use camelCase; the assignment is direct,
     * so the parameter name has no effect on what is stored.
     */
    public void setCoWorkingSpaceName(String coworking_space_name) {
        this.coWorkingSpaceName = coworking_space_name;
    }

    public String getCoWorkingSpaceLocation() {
        return coWorkingSpaceLocation;
    }

    public void setCoWorkingSpaceLocation(String coworking_space_location) {
        this.coWorkingSpaceLocation = coworking_space_location;
    }

    public String getResourcesType() {
        return resourcesType;
    }

    public void setResourcesType(String resources_type) {
        this.resourcesType = resources_type;
    }

    public String getPlanStartFrom() {
        return planStartFrom;
    }

    public void setPlanStartFrom(String plan_start_from) {
        this.planStartFrom = plan_start_from;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String total_price) {
        this.totalPrice = total_price;
    }

    public String getUnitRequired() {
        return unitRequired;
    }

    public void setUnitRequired(String unit_required) {
        this.unitRequired = unit_required;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String start_time) {
        this.startTime = start_time;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String end_time) {
        this.endTime = end_time;
    }

    public String getPlanEndDate() {
        return planEndDate;
    }

    public void setPlanEndDate(String plan_end_date) {
        this.planEndDate = plan_end_date;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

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

    public String getLocationLat() {
        return locationLat;
    }

    public void setLocationLat(String locationLat) {
        this.locationLat = locationLat;
    }

    public String getLocationLng() {
        return locationLng;
    }

    public void setLocationLng(String locationLng) {
        this.locationLng = locationLng;
    }

    public String getLocationFullAddress() {
        return locationFullAddress;
    }

    public void setLocationFullAddress(String locationFullAddress) {
        this.locationFullAddress = locationFullAddress;
    }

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

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public String getPeriodMultiple() {
        return periodMultiple;
    }

    public void setPeriodMultiple(String periodMultiple) {
        this.periodMultiple = periodMultiple;
    }

    public int getLayoutvalue() {
        return layoutvalue;
    }

    public void setLayoutvalue(int layoutvalue) {
        this.layoutvalue = layoutvalue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Because the boolean field is named isSelected, the accessors are isSelected and setSelected,
     * and JavaBeans-style introspection sees a property called selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCanAssignMember() {
        return canAssignMember;
    }

    public void setCanAssignMember(boolean canAssignMember) {
        this.canAssignMember = canAssignMember;
    }

    public boolean isCanMemberBeRemoved() {
        return canMemberBeRemoved;
    }

    public void setCanMemberBeRemoved(boolean canMemberBeRemoved) {
        this.canMemberBeRemoved = canMemberBeRemoved;
    }
}
