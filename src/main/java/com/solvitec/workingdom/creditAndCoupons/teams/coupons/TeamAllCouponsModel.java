package com.solvitec.workingdom.creditAndCoupons.teams.coupons;

import com.solvitec.workingdom.creditAndCoupons.CouponsModel;

/**
 * One row of the flattened team coupon list: a team's coupon together with the team it belongs to.
 */
public class TeamAllCouponsModel {
    private String teamName;
    private String teamSlug;
    private String userLevel;
    private CouponsModel.result couponsData;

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

    public CouponsModel.result getCouponsData() {
        return couponsData;
    }

    public void setCoupons(CouponsModel.result couponsData) {
        this.couponsData = couponsData;
    }
}
