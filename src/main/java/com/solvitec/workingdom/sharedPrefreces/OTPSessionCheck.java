package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the OTP verification flag in the private file "otpSession". A null Boolean given to
 * createSession throws NullPointerException on unboxing.
 */
public class OTPSessionCheck {

    // Shared Preferences
    private SharedPreferences pref;

    private Context _context;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Sharedpref file name
    private static final String PREF_NAME = "otpSession";

    public static final String HAS_OTP_VERIFIED = "hasOTPVerified";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public OTPSessionCheck(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        // The editor is reused by every write, hence the suppressed commit lint warning.
        editor = pref.edit();
    }

    /**
     * Create OTP verification session
     */
    public void createSession(Boolean hasOTPVerified) {

        // Storing status in pref
        editor.putBoolean(HAS_OTP_VERIFIED, hasOTPVerified);

        // commit changes
        editor.apply();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, Boolean> getOTPStatus() {
        HashMap<String, Boolean> status = new HashMap<String, Boolean>();
        // Reads false if the flag was never set or after clearStatus.
        status.put(HAS_OTP_VERIFIED, pref.getBoolean(HAS_OTP_VERIFIED, false));
        return status;
    }

    /**
     * Clear session details
     */
    public void clearStatus() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Synchronous, so a following getOTPStatus reads false.
        editor.commit();

    }


}
