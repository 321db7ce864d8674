/*
 * Gson wrapper for the response's "results" array; the list starts empty, so getResults returns a
 * list rather than null when the key is missing.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpComingBookings {
    @SerializedName("results")
    private ArrayList<UpComingBookingResult> results = new ArrayList<>();

    public ArrayList<UpComingBookingResult> getResults() {
        return results;
    }
}
