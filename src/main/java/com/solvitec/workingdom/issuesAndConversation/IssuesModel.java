/*
 * Gson maps the issues-list response onto these types: the "results" array becomes a list of
 * records, each with optional nested category and sub-category objects holding only a name. The
 * records and nested types implement Serializable so the adapter can put a record into an Intent
 * extra.
 */
package com.solvitec.workingdom.issuesAndConversation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IssuesModel {
    @SerializedName("results")
    private ArrayList<results> resultsArrayList = new ArrayList<>();

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }


    public class results implements Serializable {

        private int id;

        @SerializedName("issue_id")
        private String issueId;

        @SerializedName("issue_status")
        private String issueStatus;

        private String title;

        private String photo;

        @SerializedName("location_name")
        private String locationName;

        @SerializedName("description")
        private String description;

        /**
         * Absent or JSON null in the response leaves this null, and the adapter then hides the
         * category line.
         */
        @SerializedName("category")
        private Category category;

        @SerializedName("sub_category")
        private SubCategory subCategory;

        public int getId() {
            return id;
        }

        public String getIssueId() {
            return issueId;
        }

        public String getIssueStatus() {
            return issueStatus;
        }

        public String getTitle() {
            return title;
        }

        public String getPhoto() {
            return photo;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getDescription() {
            return description;
        }

        public Category getCategory() {
            return category;
        }

        public SubCategory getSubCategory() {
            return subCategory;
        }
    }

    public class Category implements Serializable{

        private String name;

        public String getName() {
            return name;
        }
    }
    public class SubCategory implements Serializable{

        private String name;

        public String getName() {
            return name;
        }
    }
}
