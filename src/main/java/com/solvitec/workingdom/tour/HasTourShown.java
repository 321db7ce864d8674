/*
 * Stores one boolean, whether the tour has been shown, in a private SharedPreferences file.
 * createSession writes it asynchronously with apply, getTourStatus reads it into a one-entry map
 * that defaults to false, and clearTourStatus wipes the whole file synchronously with commit.
 */
package com.solvitec.workingdom.tour;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class HasTourShown {
    // Shared Preferences
    private SharedPreferences pref;
    // Editor for Shared preferences
    private SharedPreferences.Editor editor;
    // Context
    private Context _context;
    // Shared preferences file name
    private static final String PREF_NAME = "hasTourShownDc";
    public static final String HAS_TOUR_SHOWN = "hasTourShown";

    // Constructor
    public HasTourShown(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // One editor is made per instance and reused by every write and clear.
        editor = pref.edit();
    }

    public void createSession(Boolean value) {
        editor.putBoolean(HAS_TOUR_SHOWN, value);
        editor.apply();
    }

    public HashMap<String, Boolean> getTourStatus() {
        HashMap<String, Boolean> user = new HashMap<>();
        user.put(HAS_TOUR_SHOWN, pref.getBoolean(HAS_TOUR_SHOWN, false));
        return user;
    }


    public void clearTourStatus() {
        editor.clear();
        editor.commit();
    }

}
