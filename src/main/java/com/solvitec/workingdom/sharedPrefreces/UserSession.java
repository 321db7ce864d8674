/*
 * Holds the signed-in user's profile strings and a logged-in flag in a private SharedPreferences
 * file named "newUserSession". createLoginSession stages fourteen profile strings plus the flag
 * set to true on the editor opened by the constructor, and applies them together. getUserDetails
 * returns all fourteen strings in a new map, with null for absent keys. checkLogin reports the
 * flag, which reads false until a login is saved and again after clearUserProfile wipes the file.
 * Only the Context constructor produces a usable instance.
 */
package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSession {
    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    private Context _context;

    // Sharedpref file name
    private static final String PREF_NAME = "newUserSession";

    // All Shared Preferences Keys

    public static final String USER_ID = "user_id";
    public static final String USER_SLUG = "slug";
    public static final String USER_NAME = "name";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_IMAGE = "image";
    public static final String USER_PROFESSION = "profession";
    public static final String USER_EMAIL = "email";
    public static final String USER_EMAIL_VERIFY = "verify_email";
    public static final String USER_EMAIL_VERIFIED = "verified_email";
    public static final String USER_KEY = "key";
    public static final String TYPE_OF_LOGIN = "typeOfLogin";
    public static final String REFERRAL_CODE = "referral_code";
    public static final String ADD_DOCS = "add_docs";
    public static final String ADMIN_VERIFIED = "admin_verified";


    /**
     * Private and absent from getUserDetails, so callers learn the login state only through
     * checkLogin.
     */
    private static final String IS_LOGIN = "IsLoggedIn";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public UserSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Leaves pref and editor null, so every method called on such an instance throws
     * NullPointerException.
     */
    public UserSession(){

    }

    /**
     * Create login session
     */
    public void createLoginSession(String user_id, String slug, String name, String phone, String image, String email,
                                   String profession, String key, String typeOfLogin, String referralCode, String isEmailVerified,
                                   String verifyEmail, String addDocs, String adminVerified) {

        // Storing user details in pref
        editor.putString(USER_ID, user_id);

        editor.putString(USER_SLUG, slug);

        editor.putString(USER_NAME, name);

        editor.putString(USER_PHONE, phone);
        editor.putString(USER_IMAGE, image);
        editor.putString(USER_EMAIL, email);
        editor.putString(USER_PROFESSION, profession);
        editor.putString(USER_KEY, key);
        editor.putString(TYPE_OF_LOGIN, typeOfLogin);
        editor.putString(REFERRAL_CODE, referralCode);
        // The isEmailVerified argument goes to the "verified_email" key and verifyEmail to
        // "verify_email". Both are Strings, so swapping them compiles but stores each under the
        // other key.
        editor.putString(USER_EMAIL_VERIFIED, isEmailVerified);
        editor.putString(USER_EMAIL_VERIFY, verifyEmail);
        editor.putString(ADD_DOCS, addDocs);

        // The login flag is staged after the profile strings but goes out in the same apply, so it
        // becomes visible together with them.
        editor.putString(ADMIN_VERIFIED, adminVerified);

        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // commit changes
        editor.apply();
    }


    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {

        HashMap<String, String> user = new HashMap<String, String>();

        // Every key is put even when absent, so callers get null values rather than missing
        // entries. Null profile arguments at login are removed instead of stored, which gives the
        // same null here.
        user.put(USER_ID, pref.getString(USER_ID, null));
        user.put(USER_SLUG, pref.getString(USER_SLUG, null));
        user.put(USER_NAME, pref.getString(USER_NAME, null));
        user.put(USER_PHONE, pref.getString(USER_PHONE, null));
        user.put(USER_IMAGE, pref.getString(USER_IMAGE, null));
        user.put(USER_EMAIL, pref.getString(USER_EMAIL, null));
        user.put(USER_PROFESSION, pref.getString(USER_PROFESSION, null));
        user.put(USER_KEY, pref.getString(USER_KEY, null));
        user.put(TYPE_OF_LOGIN, pref.getString(TYPE_OF_LOGIN, null));
        user.put(REFERRAL_CODE, pref.getString(REFERRAL_CODE, null));
        user.put(USER_EMAIL_VERIFIED, pref.getString(USER_EMAIL_VERIFIED, null));
        user.put(USER_EMAIL_VERIFY, pref.getString(USER_EMAIL_VERIFY, null));
        user.put(ADD_DOCS, pref.getString(ADD_DOCS, null));
        user.put(ADMIN_VERIFIED, pref.getString(ADMIN_VERIFIED, null));

        // return user
        return user;
    }

    /**
     * Returns whether the user is logged in
     */
    public boolean checkLogin() {
        // Check login status
        return this.isLoggedIn();
    }

    /**
     * Clear session details
     */
    public void clearUserProfile() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // This also clears the login flag, so checkLogin returns false right after this call.
        editor.commit();
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    private boolean isLoggedIn() {
        // A missing flag counts as logged out, which is the state of a fresh install or a cleared
        // file.
        return pref.getBoolean(IS_LOGIN, false);
    }

}
