/*
 * Holds the Gson-mapped events list response: a results array of Results entries, each with a
 * nested Location and Address. EventsFragment reads names, slugs, dates, location names and RSVP
 * status from it, and writes the status back through setRsvpStatus after a local RSVP change.
 */
package com.solvitec.workingdom.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventsModel {

    @SerializedName("results")
    private ArrayList<Results> resultsArrayList = new ArrayList<>();



    public ArrayList<Results> getResultsArrayList() {
        return resultsArrayList;
    }

    public class Results {
        @SerializedName("id")
        private int id;

        @SerializedName("schedule")
        private String schedule;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String description;

        @SerializedName("location")
        private Location location;

        @SerializedName("slug")
        private String slug;

        /**
         * Both event dates are text in the yyyy-MM-dd form that EventsFragment parses into
         * calendar times.
         */
        @SerializedName("date_of_event")
        private String date_of_event;

        @SerializedName("end_date_of_event")
        private String endDateOfEvent;

        /**
         * EventsFragment reads an empty string here as no RSVP yet and writes Yes, No or Maybe
         * after a local change.
         */
        @SerializedName("rsvp_status")
        private String rsvpStatus;

        @SerializedName("is_invited")
        private boolean isInvited;

        @SerializedName("is_ended")
        private boolean isEnded;

        @SerializedName("is_invite_only")
        private boolean isInviteOnly;

        /**
         * Has no SerializedName, so Gson's default naming maps it only from a JSON key spelled
         * exactly like the field.
         */
        private boolean isRsvpStatusUpdated;

        @SerializedName("banner")
        private String banner;

        public int getId() {
            return id;
        }

        public String getSchedule() {
            return schedule;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getSlug() {
            return slug;
        }

        public String getDate_of_event() {
            return date_of_event;
        }

        public String getBanner() {
            return banner;
        }

        public Location getLocation() {
            return location;
        }

        public String getRsvpStatus() {
            return rsvpStatus;
        }

        public String getEndDateOfEvent() {
            return endDateOfEvent;
        }

        public void setRsvpStatus(String rsvpStatus) {
            this.rsvpStatus = rsvpStatus;
        }

        public boolean isEnded() {
            return isEnded;
        }

        public boolean isInvited() {
            return isInvited;
        }

        public boolean isInviteOnly() {
            return isInviteOnly;
        }
    }

    public class Location
    {
        private String name;
        private String slug;
        private Address address;
        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public Address getAddress() {
            return address;
        }


    }

    public class Address
    {
        @SerializedName(value = "full_address")
        @Expose
        public String fullAddress;

        public String getFullAddress() {
            return fullAddress;
        }

        public void setFullAddress(String fullAddress) {
            this.fullAddress = fullAddress;
        }
    }
}
