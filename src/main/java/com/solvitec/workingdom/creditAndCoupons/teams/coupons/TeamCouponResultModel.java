/*
 * Gson mapping of one team in the coupons response: its name, slug, the user's level in it and its
 * coupons read from the team_coupons key, exposed only through getters.
 */
package com.solvitec.workingdom.creditAndCoupons.teams.coupons;

import com.solvitec.workingdom.creditAndCoupons.CouponsModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamCouponResultModel {

    /**
     * Has no SerializedName, so Gson reads it from the JSON key id.
     */
    private int id;

    @SerializedName("name")
    private String teamName;

    @SerializedName("slug")
    private String teamSlug;

    /**
     * Copied onto each flattened coupon row in the fragment.
     */
    @SerializedName("user_level")
    private String userLevel;

    @SerializedName("team_coupons")
    private ArrayList<CouponsModel.result> resultArrayList;

    public int getId() {
        return id;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public ArrayList<CouponsModel.result> getResultArrayList() {
        return resultArrayList;
    }

}
