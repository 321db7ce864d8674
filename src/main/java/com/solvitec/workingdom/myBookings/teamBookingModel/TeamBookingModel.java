/*
 * Team booking that inherits every MyBookingModel field and adds team keys, which Gson fills from
 * the same JSON object. The adapter puts the team slug into the intents it starts and uses the
 * assignment counts for the members text. Unlike the parent class, each added field also has a
 * setter, so values can change after parsing.
 */
package com.solvitec.workingdom.myBookings.teamBookingModel;

import com.solvitec.workingdom.myBookings.bookingModels.MyBookingModel;
import com.google.gson.annotations.SerializedName;

public class TeamBookingModel extends MyBookingModel {

    /**
     * Sent as "SLUG" or "TEAM_SLUG" in the detail, credits, coupons and payment intents, together
     * with the booking's own slug.
     */
    @SerializedName("team_slug")
    private String teamSlug;

    @SerializedName("can_assign")
    private boolean canAssign;

    @SerializedName("can_remove")
    private boolean can_remove;

    /**
     * When this is 0 the adapter shows "No one assigned". Otherwise it shows a ratio, for example
     * 2 and 5 give "2 out of 5".
     */
    @SerializedName("num_assigned")
    private int numAssigned;

    @SerializedName("total_to_assign")
    private int totalToAssign;

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public boolean isCanAssign() {
        return canAssign;
    }

    public void setCanAssign(boolean canAssign) {
        this.canAssign = canAssign;
    }

    public boolean isCan_remove() {
        return can_remove;
    }

    public void setCan_remove(boolean can_remove) {
        this.can_remove = can_remove;
    }

    public int getNumAssigned() {
        return numAssigned;
    }

    public void setNumAssigned(int numAssigned) {
        this.numAssigned = numAssigned;
    }

    public int getTotalToAssign() {
        return totalToAssign;
    }

    public void setTotalToAssign(int totalToAssign) {
        this.totalToAssign = totalToAssign;
    }
}
