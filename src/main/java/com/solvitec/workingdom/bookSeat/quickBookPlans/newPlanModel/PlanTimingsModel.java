/*
 * Gson-populated opening hours for one day of a plan, with times kept as raw strings and never
 * parsed.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanTimingsModel implements Serializable {

    private int id;
    private String day;

    /**
     * Comes from "is_open_on_day", so it describes the entry's own day rather than the current
     * date.
     */
    @SerializedName("is_open_on_day")
    private boolean isOpenToday;

    @SerializedName("open_time")
    private String openTime;

    @SerializedName("close_time")
    private String closeTime;

    public int getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public boolean isOpenToday() {
        return isOpenToday;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }
}
