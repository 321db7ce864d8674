/*
 * Top-level response for team bookings. It holds a count and the "results" array, which Gson fills
 * with one TeamResultsModel per team.
 */
package com.solvitec.workingdom.myBookings.teamBookingModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainTeamBookingResultModel {
    private int count;
    @SerializedName("results")
    private ArrayList<TeamResultsModel> myBookingResultList;

    public int getCount() {
        return count;
    }

    public ArrayList<TeamResultsModel> getMyBookingResultList() {
        return myBookingResultList;
    }
}
