/*
 * Gson model for the invited-members response: a "results" array of entries, each with an invite
 * id and a nested member holding name, photo, slug and email. InvitesFragment reads
 * getResultsArrayList, filters on member names and compares ids with the invite ID it cancels.
 */
package com.solvitec.workingdom.teamBooking.manageInvites;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class InvitesModel {
    @SerializedName("results")
    private ArrayList<results> resultsArrayList = new ArrayList<>();

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    public class results {
        private int id;

        @SerializedName("member")
        private member member;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public member getMember() {
            return member;
        }
    }

    public class member {
        private String name;
        private String photo;
        private String slug;
        private String email;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSlug() {
            return slug;
        }

        public String getEmail() {
            return email;
        }

    }

}
