/*
 * Keeps a single unread-notification flag in a private SharedPreferences file named
 * "hasUnReadNotification". createSession applies the flag asynchronously, getNotificationStatus
 * wraps it in a one-entry map defaulting to false, and clearNotificationStatus empties the file
 * synchronously.
 */
package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class HasUnReadNotificationSession {

    private SharedPreferences pref;

    private Context _context;

    private SharedPreferences.Editor editor;

    private static final String PREF_NAME = "hasUnReadNotification";

    /**
     * The key is resolved only inside this class's own preferences file, so an identical key
     * string in another file never shares its value.
     */
    public static final String HAS_UNREAD_NOTIFICATION = "hasActivatedAccount";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public HasUnReadNotificationSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Create unread notification session
     */
    public void createSession(Boolean hasUnreadNotification) {

        // Storing status in pref
        editor.putBoolean(HAS_UNREAD_NOTIFICATION, hasUnreadNotification);

        // commit changes
        editor.apply();
    }

    public HashMap<String, Boolean> getNotificationStatus() {
        HashMap<String, Boolean> status = new HashMap<String, Boolean>();
        // false is returned both when the flag was stored as false and when it was never stored or
        // has been cleared.
        status.put(HAS_UNREAD_NOTIFICATION, pref.getBoolean(HAS_UNREAD_NOTIFICATION, false));
        return status;
    }



    /**
     * Clear session details
     */
    public void clearNotificationStatus() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();

    }
}
