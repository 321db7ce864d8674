/*
 * Describes the invited-guests response as Gson maps it: a "results" array of guest records. Each
 * record carries contact details, the last check-in and check-out timestamps, and a list of
 * check-ins, each of which holds a location. The record and its nested types implement
 * Serializable so that a guest can be passed to other screens as an Intent extra. Public fields
 * without @SerializedName map to JSON keys of exactly the same name, such as "company_name".
 */
package com.solvitec.workingdom.invitedGuest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitedGuestModel {


    /**
     * When the key is absent, Gson leaves this initialized empty list in place, so callers receive
     * an empty list rather than null.
     */
    @SerializedName("results")
    private ArrayList<results> resultsArrayList = new ArrayList<>();

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    public class results implements Serializable {

        public int id;
        public String name;
        public String photo;
        public String email;
        public String company_name;
        public String mobile;
        /**
         * Null when the server sends no value. The adapter then shows its "not checked in" text
         * instead of a date.
         */
        @SerializedName("last_checked_in")
        private String lastCheckedIn;
        @SerializedName("last_checked_out")
        private String lastCheckedOut;
        /**
         * Defaults to an empty list in the same way when the "checkins" key is missing.
         */
        @SerializedName("checkins")
        private ArrayList<CheckIn> checkInArrayList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getEmail() {
            return email;
        }

        public int getId() {
            return id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getMobile() {
            return mobile;
        }

        public ArrayList<CheckIn> getCheckInArrayList() {
            return checkInArrayList;
        }

        public String getLastCheckedIn() {
            return lastCheckedIn;
        }

        public String getLastCheckedOut() {
            return lastCheckedOut;
        }
    }

    public class CheckIn implements Serializable {

        @SerializedName("end_timestamp")
        private String endTimeStamp;
        @SerializedName("date_of_visit")
        private String dateOfVisit;
        @SerializedName("time_of_visit")
        private String timeOfVisit;
        @SerializedName("start_timestamp")
        private String startTimeStamp;
        @SerializedName("location")
        private Location location;


        public String getDateOfVisit() {
            return dateOfVisit;
        }

        public String getTimeOfVisit() {
            return timeOfVisit;
        }

        public String getStartTimeStamp() {
            return startTimeStamp;
        }

        public String getEndTimeStamp() {
            return endTimeStamp;
        }

        public Location getLocation() {
            return location;
        }
    }

    public class Location implements Serializable{

        public String name;

        public String getName() {
            return name;
        }
    }
}
