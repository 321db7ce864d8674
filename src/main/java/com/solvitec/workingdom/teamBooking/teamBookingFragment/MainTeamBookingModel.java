/*
 * Gson target for a response whose JSON "results" array is read into a list of TeamResultsModel
 * entries.
 */
package com.solvitec.workingdom.teamBooking.teamBookingFragment;

import com.google.gson.annotations.SerializedName;
import com.solvitec.workingdom.myBookings.teamBookingModel.TeamResultsModel;

import java.util.ArrayList;

public class MainTeamBookingModel {

    /**
     * Left null when the response has no "results" key.
     */
    @SerializedName("results")
    private ArrayList<TeamResultsModel> teamBookingsResults;

    public ArrayList<TeamResultsModel> getTeamBookingsResults() {
        return teamBookingsResults;
    }
}
