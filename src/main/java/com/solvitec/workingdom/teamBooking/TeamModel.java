/*
 * Describes a team-list response that Gson fills from JSON: the top-level results array becomes a
 * list of Results, each of which may hold a nested Leader. Fields without @SerializedName bind
 * under their own names.
 */
package com.solvitec.workingdom.teamBooking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TeamModel {
    /**
     * Starts as an empty list, so a response without a results key yields an empty list; an
     * explicit JSON null still replaces it.
     */
    @SerializedName("results")
    private List<Results> resultsList = new ArrayList<>();

    /**
     * Returns the backing list itself, not a copy, so a caller's changes are seen by every holder
     * of this model.
     */
    public List<Results> getResultsList() {
        return resultsList;
    }

    public class Results{
        private String name;
        @SerializedName("created_at")
        private String createdAt;
        private String photo;
        private String code, slug, description;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("number_of_members")
        private int numberOfMembers;
        @SerializedName("user_level")
        private String userLevel;
        @SerializedName("leader")
        private Leader leader;

        public String getName() {
            return name;
        }

        public String getCreatedAt() {
            return createdAt;
        }
        public String getSlug() {
            return slug;
        }

        public String getPhoto() {
            return photo;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getCompanyName() {
            return companyName;
        }

        public int getNumberOfMembers() {
            return numberOfMembers;
        }

        public String getUserLevel() {
            return userLevel;
        }
        public Leader getLeader() {
            return leader;
        }
    }
    public class Leader{
        private String name, slug;
        private int id;
        public String getName() {
            return name;
        }
    }
}
