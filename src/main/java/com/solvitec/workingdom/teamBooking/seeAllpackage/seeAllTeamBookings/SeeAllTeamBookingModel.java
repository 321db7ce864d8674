/*
 * Gson target for a team bookings response; its JSON "results" array becomes the booking list
 * shown on the bookings screen.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllTeamBookings;

import com.solvitec.workingdom.myBookings.teamBookingModel.TeamBookingModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SeeAllTeamBookingModel {
    /**
     * Has no default value, so this stays null when "results" is absent.
     */
    @SerializedName("results")
    private ArrayList <TeamBookingModel> teamBookingModelArrayList;

    public ArrayList<TeamBookingModel> getTeamBookingModelArrayList() {
        return teamBookingModelArrayList;
    }
}
