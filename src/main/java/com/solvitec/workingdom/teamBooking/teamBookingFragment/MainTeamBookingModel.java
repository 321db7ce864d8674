package com.solvitec.workingdom.teamBooking.teamBookingFragment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainTeamBookingModel {

    /**
     * Filled from the "results" array; it is null if the response omits it.
     */
    @SerializedName("results")
    private ArrayList<TeamBookingsResults> teamBookingsResults;

    public ArrayList<TeamBookingsResults> getTeamBookingsResults() {
        return teamBookingsResults;
    }
}
