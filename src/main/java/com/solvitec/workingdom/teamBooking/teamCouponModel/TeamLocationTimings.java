/*
 * Gson target for one day's opening hours at a location.
 */
package com.solvitec.workingdom.teamBooking.teamCouponModel;

public class TeamLocationTimings {

    /**
     * Read by field name, so the JSON keys are these snake_case names. All are kept as strings,
     * including the open flag and the times, and none is parsed.
     */
    private String day,day_of_week,is_open_on_day,open_time,close_time;

    public String getDay() {
        return day;
    }

    public String getDay_of_week() {
        return day_of_week;
    }

    public String getIs_open_on_day() {
        return is_open_on_day;
    }

    public String getOpen_time() {
        return open_time;
    }

    public String getClose_time() {
        return close_time;
    }
}
