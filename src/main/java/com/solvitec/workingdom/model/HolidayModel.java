/*
 * Wraps a Gson-parsed response whose results array becomes a list of HolidaysResult entries, each
 * with a date, reason, extra info, day name and a closed-day flag, exposed through getters only.
 */
package com.solvitec.workingdom.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HolidayModel {

    /**
     * The field has no initialiser, so the list stays null when the JSON carries no results
     * member.
     */
    @SerializedName("results")
    public ArrayList<HolidaysResult> holidaysResults;

    public ArrayList<HolidaysResult> getHolidaysResults() {
        return holidaysResults;
    }

    public static class HolidaysResult implements Serializable {
        /**
         * These unannotated fields match JSON keys with exactly their own names under Gson's
         * default naming, while is_holiday_on_closed is mapped onto isHolidayOnClosed.
         */
        private String date_of_holiday,reason,extra_info,day_name;

        @SerializedName("is_holiday_on_closed")
        private boolean isHolidayOnClosed;

        public String getDate_of_holiday() {
            return date_of_holiday;
        }

        public String getReason() {
            return reason;
        }

        public String getExtra_info() {
            return extra_info;
        }

        public String getDay_name() {
            return day_name;
        }

        public boolean isHolidayOnClosed(){
            return isHolidayOnClosed;
        }
    }

}
