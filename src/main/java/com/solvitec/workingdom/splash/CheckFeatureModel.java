/*
 * Holds the Android version and a set of feature switches, each kept as a string rather than a
 * boolean. All fields are private and the class declares no setters or constructor, so values can
 * only be filled in by reflection, as a JSON mapper does when field names match keys. Any field
 * not filled in stays null.
 */
package com.solvitec.workingdom.splash;

public class CheckFeatureModel {

    /**
     * Callers compare these values as text, so a null check is needed before calling a method on
     * any of them.
     */
    private String version_android;
    private String member_bookings_for_team_members;
    private String admin_only_teams_creation;
    private String enable_dark_mode;
    private String verify_mobile;
    private String guest_mgmt;
    private String show_glance;
    private String community;
    private String teams;
    private String fb_enabled;
    private String gplus_enabled;
    private String li_enabled;
    private String razorpay;
    private String pay_at_desk;
    private String delivery_enabled;
    private String jobpost_mgmt;
    private String refcode_enabled;
    private String verified_by_admin;

    public String getVerify_mobile() {
        return verify_mobile;
    }

    public String getGuest_mgmt() {
        return guest_mgmt;
    }

    public String getShow_glance() {
        return show_glance;
    }

    public String getCommunity() {
        return community;
    }

    public String getTeams() {
        return teams;
    }

    /**
     * Returns fb_enabled; callers must use this method name as it is spelled here.
     */
    public String getFb_eabled() {
        return fb_enabled;
    }

    public String getGplus_enabled() {
        return gplus_enabled;
    }

    public String getLi_enabled() {
        return li_enabled;
    }

    public String getRazorpay() {
        return razorpay;
    }

    public String getPay_at_desk() {
        return pay_at_desk;
    }

    public String getDelivery_enabled() {
        return delivery_enabled;
    }

    public String getJobpost_mgmt() {
        return jobpost_mgmt;
    }

    public String getRefcode_enabled() {
        return refcode_enabled;
    }

    public String getVerified_by_admin() {
        return verified_by_admin;
    }

    /**
     * Returns the enable_dark_mode field, despite the getter's different wording.
     */
    public String getEnabled_dark_mode() {
        return enable_dark_mode;
    }

    public String getVersion_android() {
        return version_android;
    }

    public String getMember_bookings_for_team_members() {
        return member_bookings_for_team_members;
    }

    public String getAdmin_only_teams_creation() {
        return admin_only_teams_creation;
    }
}
