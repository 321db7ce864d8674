package com.solvitec.workingdom.creditAndCoupons.teams.credit;

import com.solvitec.workingdom.creditAndCoupons.CreditPacksModel;

/**
 * One row of the flattened team credit pack list: a team's pack together with the team it belongs to.
 */
public class TeamsAllCreditPacksModel {
    private String teamName;
    private String teamSlug;
    private String userLevel;
    private CreditPacksModel.Results data;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public CreditPacksModel.Results getData() {
        return data;
    }

    public void setData(CreditPacksModel.Results data) {
        this.data = data;
    }
}
