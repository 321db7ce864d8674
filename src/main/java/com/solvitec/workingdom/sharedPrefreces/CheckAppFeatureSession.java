/*
 * Caches sixteen feature and setting strings in a private SharedPreferences file named
 * "AppFeature" and returns them as a map. The constructor opens the file and one editor.
 * createAppFeatureSession stages a true created-session marker plus all sixteen strings on that
 * editor and applies them in one batch. getAppFeatureDetails reads each string back with null as
 * the default. Nothing here clears the file, so values stay until a later create call overwrites
 * them.
 */
package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class CheckAppFeatureSession {
    // Shared Preferences
    private SharedPreferences pref;

    /**
     * Kept only to open the preferences file in the constructor.
     */
    private Context _context;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Sharedpref file name
    private static final String PREF_NAME = "AppFeature";

    // All Shared Preferences Keys
    private static final String HAS_CREATED_SESSION = "createdSession";

    /**
     * Each public constant is both the preference key and the key of the map that
     * getAppFeatureDetails returns.
     */
    public static final String TEAM_ENABLED = "team_enabled";
    public static final String FB_ENABLED = "fb_enabled";
    public static final String GPLUS_ENABLED = "gplus_enabled";
    public static final String LI_ENABLED = "li_enabled";
    public static final String RAZORPAY_ENABLED = "ra_enabled";
    public static final String PAY_AT_DESK_ENABLED = "pay_at_desk_enabled";
    public static final String GUEST_MGMT_ENABLED = "guest_mgmt";
    /**
     * Like every value here, the app version is kept as a String; nothing in this class parses or
     * compares it.
     */
    public static final String APP_VERSION = "app_version";
    public static final String DELIVERY_ENABLED = "delivery_enabled";
    public static final String IS_JOB_BOARD_ENABLED = "is_job_board_enabled";
    public static final String IS_REFERRAL_ENABLED = "is_referral_enabled";
    public static final String IS_ADMIN_VERIFICATION_ENABLED = "is_admin_verification";
    public static final String SHOW_GLANCE = "show_glance";
    /**
     * Map lookups must use this constant, since its value is the stored key and the map is keyed
     * by that value.
     */
    public static final String IS_DARK_MODE_ENABLED = "is_light_mode_enabled";
    public static final String ADMIN_TEAM_CREATION_ENABLED = "admin_team_creation_enabled";
    public static final String MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED = "member_booking_for_team_members_enabled";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public CheckAppFeatureSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        // Every write is staged on this single editor, which stays open for the object's life.
        editor = pref.edit();
    }

    /**
     * Create App Feature session
     */
    public void createAppFeatureSession(String team_enabled, String fb_enabled, String gplus_enabled,
                                        String li_enabled, String ra_enabled,
                                        String pay_at_desk_enabled, String guest_mgmt, String app_version,
                                        String delivery_enabled, String is_job_board_enabled,
                                        String is_referral_enabled, String is_admin_verification_enabled,
                                        String show_glance, String enable_dark_mode, String admin_team_creation_enabled,
                                        String member_booking_for_team_members_enabled) {

        // Storing status in pref
        editor.putBoolean(HAS_CREATED_SESSION, true);
        // All sixteen parameters are Strings matched by position, so arguments passed in the wrong
        // order compile and are saved under the wrong keys.
        editor.putString(TEAM_ENABLED, team_enabled);
        editor.putString(FB_ENABLED, fb_enabled);
        editor.putString(GPLUS_ENABLED, gplus_enabled);
        editor.putString(LI_ENABLED, li_enabled);
        editor.putString(RAZORPAY_ENABLED, ra_enabled);
        editor.putString(PAY_AT_DESK_ENABLED, pay_at_desk_enabled);
        editor.putString(GUEST_MGMT_ENABLED, guest_mgmt);
        // A null argument removes its key rather than storing null, so getAppFeatureDetails later
        // returns null for it.
        editor.putString(APP_VERSION, app_version);
        editor.putString(DELIVERY_ENABLED, delivery_enabled);
        editor.putString(IS_JOB_BOARD_ENABLED, is_job_board_enabled);
        editor.putString(IS_REFERRAL_ENABLED, is_referral_enabled);
        editor.putString(IS_ADMIN_VERIFICATION_ENABLED, is_admin_verification_enabled);
        editor.putString(SHOW_GLANCE, show_glance);
        // Stores the enable_dark_mode argument under IS_DARK_MODE_ENABLED, whose key string is
        // "is_light_mode_enabled".
        editor.putString(IS_DARK_MODE_ENABLED, enable_dark_mode);
        editor.putString(ADMIN_TEAM_CREATION_ENABLED, admin_team_creation_enabled);
        editor.putString(MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED, member_booking_for_team_members_enabled);

        // commit changes
        editor.apply();
    }


    /**
     * Get stored App Feature session data
     */
    public HashMap<String, String> getAppFeatureDetails() {

        HashMap<String, String> appFeatureDetails = new HashMap<String, String>();

        // Absent keys come back as null, so each of the sixteen keys is present in the map whether
        // or not a session was created.
        appFeatureDetails.put(TEAM_ENABLED, pref.getString(TEAM_ENABLED, null));
        appFeatureDetails.put(FB_ENABLED, pref.getString(FB_ENABLED, null));
        appFeatureDetails.put(GPLUS_ENABLED, pref.getString(GPLUS_ENABLED, null));
        appFeatureDetails.put(LI_ENABLED, pref.getString(LI_ENABLED, null));
        appFeatureDetails.put(RAZORPAY_ENABLED, pref.getString(RAZORPAY_ENABLED, null));
        appFeatureDetails.put(PAY_AT_DESK_ENABLED, pref.getString(PAY_AT_DESK_ENABLED, null));
        appFeatureDetails.put(GUEST_MGMT_ENABLED, pref.getString(GUEST_MGMT_ENABLED, null));
        appFeatureDetails.put(APP_VERSION, pref.getString(APP_VERSION, null));
        appFeatureDetails.put(DELIVERY_ENABLED, pref.getString(DELIVERY_ENABLED, null));
        appFeatureDetails.put(IS_JOB_BOARD_ENABLED, pref.getString(IS_JOB_BOARD_ENABLED, null));
        appFeatureDetails.put(IS_REFERRAL_ENABLED, pref.getString(IS_REFERRAL_ENABLED, null));
        appFeatureDetails.put(IS_ADMIN_VERIFICATION_ENABLED, pref.getString(IS_ADMIN_VERIFICATION_ENABLED, null));
        appFeatureDetails.put(SHOW_GLANCE, pref.getString(SHOW_GLANCE, null));
        appFeatureDetails.put(IS_DARK_MODE_ENABLED, pref.getString(IS_DARK_MODE_ENABLED, null));
        appFeatureDetails.put(ADMIN_TEAM_CREATION_ENABLED, pref.getString(ADMIN_TEAM_CREATION_ENABLED, null));
        appFeatureDetails.put(MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED, pref.getString(MEMBER_BOOKING_FOR_TEAM_MEMBERS_ENABLED, null));

        // The map is built fresh on each call, so changing it does not alter the stored
        // preferences.
        return appFeatureDetails;
    }

}
