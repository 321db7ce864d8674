/*
 * Holds the detail of one team as parsed from JSON by Gson. Gson fills the fields directly, using
 * each @SerializedName key or the field name itself where no key is given. Nested objects and
 * arrays become their own model types for bookings, members, credit packs, coupons and the
 * address. Every field has a getter, but only some have setters, so the company name, tax fields,
 * address, members, credit packs and coupons can only be set through parsing. Nothing is
 * validated; absent keys leave Java's defaults.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

import com.solvitec.workingdom.myBookings.teamBookingModel.TeamBookingModel;
import com.solvitec.workingdom.teamBooking.teamCouponModel.TeamCouponsModel;
import com.solvitec.workingdom.teamBooking.teamCreditPacks.TeamCreditPacksModel;
import com.solvitec.workingdom.teamBooking.teamMember.TeamMembersModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamDetailModel {
    @SerializedName("company_name")
    private String companyName;
    /**
     * gstin and tan carry no annotation, so Gson reads them from keys spelled exactly like the
     * fields, and renaming either field changes the key it binds to.
     */
    private String gstin;
    private String tan;
    private int id;
    private String name;
    private String slug;
    private String code;
    private String description;
    private String photo;
    /**
     * This is stored as sent, not counted from the members list. When the key is absent, Gson
     * leaves the int at 0, so a missing count reads as zero members.
     */
    @SerializedName("number_of_members")
    private int numberOfMembers;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * When this key or any other boolean key here is absent, the flag reads as false.
     */
    @SerializedName("is_active")
    private boolean isActive;
    /**
     * Unlike the other fields this is package-private, so code in the same package can read or
     * replace the list without the accessors. It stays null when the key is absent.
     */
    @SerializedName("team_bookings")
    ArrayList<TeamBookingModel> teamBookingModelArrayList;
    @SerializedName("share_coupons")
    private boolean shareCoupons;
    @SerializedName("share_credits")
    private boolean shareCredits;
    @SerializedName("allow_members_to_book")
    private boolean allowMemberToBook;
    /**
     * Parsed from a nested JSON object; the field stays null when the key is absent.
     */
    @SerializedName("address")
    private AddressModel addressModel;
    @SerializedName("user_level")
    private String userLevel;
    @SerializedName("members")
    private ArrayList<TeamMembersModel> teamMembersModelArrayList;
    @SerializedName("team_credit_packs")
    private ArrayList<TeamCreditPacksModel> teamCreditPacksModelArrayList;
    @SerializedName("team_coupons")
    private ArrayList<TeamCouponsModel> teamCouponsModelArrayList;

    public String getCompanyName() {
        return companyName;
    }

    public String getGstin() {
        return gstin;
    }

    public String getTan() {
        return tan;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(int numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Gson binds by field, so the "is_active" key is tied to the isActive field, not to this
     * accessor's name.
     */
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public ArrayList<TeamBookingModel> getTeamBookingModelArrayList() {
        return teamBookingModelArrayList;
    }

    public void setTeamBookingModelArrayList(ArrayList<TeamBookingModel> teamBookingModelArrayList) {
        this.teamBookingModelArrayList = teamBookingModelArrayList;
    }

    public boolean isShareCoupons() {
        return shareCoupons;
    }

    public void setShareCoupons(boolean shareCoupons) {
        this.shareCoupons = shareCoupons;
    }

    public boolean isShareCredits() {
        return shareCredits;
    }

    public void setShareCredits(boolean shareCredits) {
        this.shareCredits = shareCredits;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isAllowMemberToBook() {
        return allowMemberToBook;
    }

    public void setAllowMemberToBook(boolean allowMemberToBook) {
        this.allowMemberToBook = allowMemberToBook;
    }

    public AddressModel getAddressModel() {
        return addressModel;
    }

    public ArrayList<TeamMembersModel> getTeamMembersModelArrayList() {
        return teamMembersModelArrayList;
    }

    public ArrayList<TeamCreditPacksModel> getTeamCreditPacksModelArrayList() {
        return teamCreditPacksModelArrayList;
    }

    /**
     * Returns the list Gson built, not a copy, so changes made by a caller show up in this model.
     */
    public ArrayList<TeamCouponsModel> getTeamCouponsModelArrayList() {
        return teamCouponsModelArrayList;
    }
}
