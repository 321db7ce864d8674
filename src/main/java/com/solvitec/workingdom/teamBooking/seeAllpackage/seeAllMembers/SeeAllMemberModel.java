/*
 * Gson target for a team members response that reads the JSON "results" array into the member list
 * shown by the members screen.
 */
package com.solvitec.workingdom.teamBooking.seeAllpackage.seeAllMembers;

import com.solvitec.workingdom.teamBooking.teamMember.TeamMembersModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SeeAllMemberModel {

    /**
     * Has no initializer, so this stays null when the response has no "results" key.
     */
    @SerializedName("results")
    private ArrayList<TeamMembersModel> teamMemberModelArrayList;


    public ArrayList<TeamMembersModel> getTeamMemberModelArrayList() {
        return teamMemberModelArrayList;
    }

}
