/*
 * One team in the credit-pack response, mapped by Gson from name, slug, user_level and
 * team_credit_packs. The fragment copies the team's name, slug and user level onto each row it
 * builds from that team's packs.
 */
package com.solvitec.workingdom.creditAndCoupons.teams.credit;

import com.solvitec.workingdom.creditAndCoupons.CreditPacksModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamCreditResultsModel {

    private int id;

    @SerializedName("name")
    private String teamName;

    @SerializedName("slug")
    private String teamSlug;

    @SerializedName("user_level")
    private String userLevel;

    /**
     * Stays empty when the key is absent, so the fragment's loops add no rows for such a team.
     */
    @SerializedName("team_credit_packs")
    private ArrayList<CreditPacksModel.Results> teamCreditList = new ArrayList<>();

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

    public ArrayList<CreditPacksModel.Results> getTeamCreditList() {
        return teamCreditList;
    }
}
