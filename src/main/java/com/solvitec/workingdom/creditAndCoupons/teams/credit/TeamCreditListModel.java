/*
 * Gson target for the team credit-pack response; when the "results" key is absent, the list stays
 * empty rather than null.
 */
package com.solvitec.workingdom.creditAndCoupons.teams.credit;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamCreditListModel {

    @SerializedName("results")
    private ArrayList<TeamCreditResultsModel> teamCreditResultsModelArrayList = new ArrayList<>();

    public ArrayList<TeamCreditResultsModel> getTeamCreditResultsModelArrayList() {
        return teamCreditResultsModelArrayList;
    }

}
