package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Tracks whether documents were uploaded, in the private file "docSession". A null Boolean passed
 * to createSession throws NullPointerException when unboxed.
 */
public class DocSessionCheck {


    // Shared Preferences
    private SharedPreferences pref;

    private Context _context;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Sharedpref file name
    private static final String PREF_NAME = "docSession";

    public static final String HAS_DOC_UPLOADED = "hasDocUploaded";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public DocSessionCheck(Context context) {
        // The editor is reused by every write, hence the suppressed commit lint warning.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Create doc upload session
     */
    public void createSession(Boolean hasDocUploaded) {

        // Storing status in pref
        editor.putBoolean(HAS_DOC_UPLOADED, hasDocUploaded);

        // commit changes
        editor.apply();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, Boolean> getDocStatus() {
        HashMap<String, Boolean> status = new HashMap<String, Boolean>();
        // Reads false if the flag was never set or after clearStatus.
        status.put(HAS_DOC_UPLOADED, pref.getBoolean(HAS_DOC_UPLOADED, false));
        return status;
    }

    /**
     * Clear session details
     */
    public void clearStatus() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Synchronous, so a following getDocStatus reads false.
        editor.commit();

    }

}
