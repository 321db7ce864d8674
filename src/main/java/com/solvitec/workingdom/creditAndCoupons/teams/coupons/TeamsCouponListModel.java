/*
 * Gson root of the team coupons response, holding the team list under the results key. The field
 * starts as an empty list, so a response without that key gives an empty list, which the fragment
 * treats as no teams.
 */
package com.solvitec.workingdom.creditAndCoupons.teams.coupons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamsCouponListModel {

    @SerializedName("results")
    private ArrayList<TeamCouponResultModel> teamCouponResultModelArrayList = new ArrayList<>();

    public ArrayList<TeamCouponResultModel> getTeamCouponResultModelArrayList() {
        return teamCouponResultModelArrayList;
    }

}
