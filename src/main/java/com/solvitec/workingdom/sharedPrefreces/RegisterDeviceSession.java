package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Records whether this device has been registered, in the private file "RegisterDeviceSession".
 */
public class RegisterDeviceSession {
    // Shared Preferences
    private SharedPreferences pref;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Context
    private Context _context;

    // Sharedpref file name
    private static final String PREF_NAME = "RegisterDeviceSession";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String IS_REGISTERED = "IsRegistered";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public RegisterDeviceSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        // The editor is reused by every write, hence the suppressed commit lint warning.
        editor = pref.edit();
    }

    /**
     * Create register device session
     */
    public void createRegisterDeviceSession(Boolean isRegistered) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGIN, true);

        // Storing registration status in pref
        editor.putBoolean(IS_REGISTERED, isRegistered);

        // commit changes
        editor.apply();
    }

    /**
     * Get stored registration status
     */
    public HashMap<String, Boolean> getIsDeviceRegistered() {
        HashMap<String, Boolean> user = new HashMap<String, Boolean>();
        // Defaults to false, so the device counts as unregistered until
        // createRegisterDeviceSession(true) is called.
        user.put(IS_REGISTERED, pref.getBoolean(IS_REGISTERED, false));
        return user;
    }

    /**
     * Clear session details
     */
    public void clearDeviceRegisteredSession() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Synchronously clears IsRegistered and this file's IsLoggedIn. UserSession's login flag
        // lives in another file and is unaffected.
        editor.commit();
    }
}
