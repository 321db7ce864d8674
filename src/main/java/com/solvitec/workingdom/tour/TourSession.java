/*
 * Stores the names of completed tours as a single JSON array string under HAS_TOUR_COMPLETED in
 * the private "hasTour" preferences, using Gson both to write and to read the list.
 */
package com.solvitec.workingdom.tour;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TourSession {

    public static final String HAS_TOUR_COMPLETED = "hasTourCompleted";
    private static final String PREF_NAME = "hasTour";
    private SharedPreferences pref;
    private Context _context;
    private SharedPreferences.Editor editor;

    public TourSession(Context context) {

        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();

    }

    /**
     * Overwrites the whole stored list, so callers must pass every name to keep, not only the new
     * one. apply writes asynchronously.
     */
    public void createSession(ArrayList<String> arrayList) {
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(HAS_TOUR_COMPLETED, json);
        editor.apply();
    }

    public ArrayList<String> getTourList() {
        ArrayList<String> list = new ArrayList<>();
        Gson gson = new Gson();
        String json = pref.getString(HAS_TOUR_COMPLETED, null);
        // TypeToken keeps the String element type that erasure would otherwise lose when Gson
        // decodes the list.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        list = gson.fromJson(json, type);
        return list;
    }

    /**
     * Clear session details
     */
    public void clearStatus() {

        // Clearing all tour data from Shared Preferences
        editor.clear();
        // commit writes synchronously and removes every key in these preferences, unlike apply in
        // createSession.
        editor.commit();

    }

}
