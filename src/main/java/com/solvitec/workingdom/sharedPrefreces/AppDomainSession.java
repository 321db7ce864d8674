/*
 * Saves one set of twelve domain branding and configuration strings in a private SharedPreferences
 * file named "appDomainSession" and reads them back. The constructor opens the file and a single
 * editor. createAppDomainSession stages all twelve values on that editor and applies them
 * together. getUserDetails returns them in a new map, and clearUserProfile empties the file
 * synchronously.
 */
package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class AppDomainSession {

    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    private Context context;

    // Sharedpref file name
    private static final String PREF_NAME = "appDomainSession";

    // All Shared Preferences Keys

    public static final String DOMAIN_NAME = "domain_name";
    /**
     * These constants are also the keys of the map that getUserDetails returns.
     */
    public static final String DOMAIN_SLUG = "domain_slug";
    public static final String TRANSPARENT_LOGO = "image";
    public static final String TINT_COLOR = "tint_color";
    public static final String SECONDARY_TINT_COLOR = "secondary_tint_color";
    public static final String CURRENCY_LOCALE = "currency_locale";
    public static final String PLACE_HOLDER = "place_holder";
    public static final String BRAND_NAME = "brand_name";
    public static final String ABOUT_US_URL = "about_us";
    public static final String GRADIENT_START = "gradient_START";
    public static final String GRADIENT_END = "gradient_END";
    public static final String IOT_ENABLED = "iot_enabled";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public AppDomainSession(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        // The one editor opened here serves every write and clear; each apply or commit flushes
        // whatever was staged on it.
        editor = pref.edit();
    }

    /**
     * Leaves pref and editor null, so any method called on an instance built this way throws
     * NullPointerException.
     */
    public AppDomainSession() {

    }

    /**
     * Create appDomain session
     */
    public void createAppDomainSession(String domain_name, String domain_slug, String image, String tint_color,
                                       String secondary_tint_color, String currency_locale, String place_holder,
                                       String brand_name, String about_us, String gradient_start,
                                       String gradient_end, String iot_enabled) {

        // Storing status in pref
        editor.putString(DOMAIN_NAME, domain_name);
        // A null argument removes its key instead of storing null, so getUserDetails later reports
        // null for it.
        editor.putString(DOMAIN_SLUG, domain_slug);
        editor.putString(TRANSPARENT_LOGO, image);
        editor.putString(TINT_COLOR, tint_color);
        editor.putString(SECONDARY_TINT_COLOR, secondary_tint_color);
        editor.putString(CURRENCY_LOCALE, currency_locale);
        editor.putString(PLACE_HOLDER, place_holder);
        editor.putString(BRAND_NAME, brand_name);
        editor.putString(ABOUT_US_URL, about_us);
        editor.putString(GRADIENT_START, gradient_start);
        editor.putString(GRADIENT_END, gradient_end);
        editor.putString(IOT_ENABLED, iot_enabled);

        // commit changes
        editor.apply();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();

        // With null as the getString default, the map holds all twelve keys even before anything
        // is saved.
        user.put(DOMAIN_NAME, pref.getString(DOMAIN_NAME, null));
        user.put(DOMAIN_SLUG, pref.getString(DOMAIN_SLUG, null));
        user.put(TRANSPARENT_LOGO, pref.getString(TRANSPARENT_LOGO, null));
        user.put(TINT_COLOR, pref.getString(TINT_COLOR, null));
        user.put(SECONDARY_TINT_COLOR, pref.getString(SECONDARY_TINT_COLOR, null));
        user.put(CURRENCY_LOCALE, pref.getString(CURRENCY_LOCALE, null));
        user.put(PLACE_HOLDER, pref.getString(PLACE_HOLDER, null));
        user.put(BRAND_NAME, pref.getString(BRAND_NAME, null));
        user.put(ABOUT_US_URL, pref.getString(ABOUT_US_URL, null));
        user.put(GRADIENT_START, pref.getString(GRADIENT_START, null));
        user.put(GRADIENT_END, pref.getString(GRADIENT_END, null));
        user.put(IOT_ENABLED, pref.getString(IOT_ENABLED, null));

        return user;
    }

    /**
     * Clear session details
     */
    public void clearUserProfile() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Unlike the apply used for saving, commit writes synchronously. Android also performs an
        // editor's clear before any puts staged in the same edit.
        editor.commit();
    }

}
