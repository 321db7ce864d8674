package com.solvitec.workingdom.sharedPrefreces;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the account-activation flag in the private preferences file "ActivateAccountSession". All
 * instances share that file.
 */
public class ActivateAccountSession {

    // Shared Preferences
    private SharedPreferences pref;

    private Context _context;

    // Editor for Shared preferences
    private SharedPreferences.Editor editor;

    // Sharedpref file name
    private static final String PREF_NAME = "ActivateAccountSession";

    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String HAS_ACTIVATED_ACCOUNT = "hasActivatedAccount";

    // Constructor
    @SuppressLint("CommitPrefEdits")
    public ActivateAccountSession(Context context) {
        // One editor is opened here and reused by every write method, which is why the
        // missing-commit lint warning is suppressed.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Create activate account session
     */
    public void createActivateAccountSession(Boolean hasActivatedAccount) {

        // Storing status in pref
        editor.putBoolean(IS_LOGIN, true);
        // A null argument throws NullPointerException when it is unboxed for putBoolean.
        editor.putBoolean(HAS_ACTIVATED_ACCOUNT, hasActivatedAccount);

        // commit changes
        editor.apply();
    }

    public HashMap<String, Boolean> getActivateAccountStatus() {
        HashMap<String, Boolean> status = new HashMap<String, Boolean>();
        // Reads false when the key was never written or the file was cleared.
        status.put(HAS_ACTIVATED_ACCOUNT, pref.getBoolean(HAS_ACTIVATED_ACCOUNT, false));
        return status;
    }



    /**
     * Clear session details
     */
    public void clearActivateAccountStatus() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit writes synchronously. The cleared state, including IsLoggedIn, is on disk before
        // this returns.
        editor.commit();

    }

}
