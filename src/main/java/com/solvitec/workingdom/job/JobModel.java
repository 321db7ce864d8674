/*
 * Gson maps a paged job-board reply: it fills the results list, and each Result holds one job's
 * fields plus its poster as a nested AddedBy. Result and AddedBy both implement Serializable, so a
 * whole Result can be put into an Intent extra with its poster included. Only the open flag
 * changes after parsing, and toggleOpen changes it in place. Every other field is read-only once
 * Gson has set it.
 */
package com.solvitec.workingdom.job;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of the job board list (jobposts/). Result is also the body of a single job
 * (jobposts/<slug>/) and travels to JobDetailActivity in the "DATA" extra.
 */
public class JobModel {
    /**
     * The list starts empty, so a reply that omits "results" gives an empty list rather than null.
     * An explicit JSON null still replaces it with null.
     */
    @SerializedName("results")
    private ArrayList<Result> resultsArrayList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller that adds or removes entries changes this
     * model.
     */
    public ArrayList<Result> getResultsArrayList() {
        return resultsArrayList;
    }

    /**
     * Any field missing from the JSON keeps its Java default: 0 for the int fields and null for
     * everything else.
     */
    public static class Result implements Serializable {
        private int id;
        private String slug;
        private String title;
        private String description;
        @SerializedName("job_type")
        private String jobType;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("company_site")
        private String companySite;
        private String location;
        @SerializedName("email_for_apps")
        private String emailForApps;
        @SerializedName("open_positions")
        private int openPositions;
        /**
         * The salary bounds stay as raw JSON strings, and no numeric parsing happens in this
         * model.
         */
        @SerializedName("min_salary")
        private String minSalary;
        @SerializedName("max_salary")
        private String maxSalary;
        @SerializedName("experience_range")
        private String experienceRange;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("num_comments")
        private int numComments;
        /**
         * This is a boxed Boolean rather than a boolean, so it stays null when "is_open" is
         * absent. Callers of getOpen must allow for null.
         */
        @SerializedName("is_open")
        private Boolean open;
        /**
         * Because the field is typed Object, Gson stores whatever JSON shape arrives here: a map
         * for an object, a string, a number or null.
         */
        private Object member;
        @SerializedName("added_by")
        private AddedBy addedBy;

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getJobType() {
            return jobType;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanySite() {
            return companySite;
        }

        public String getLocation() {
            return location;
        }

        public String getEmailForApps() {
            return emailForApps;
        }

        public int getOpenPositions() {
            return openPositions;
        }

        public String getMinSalary() {
            return minSalary;
        }

        public String getMaxSalary() {
            return maxSalary;
        }

        public String getExperienceRange() {
            return experienceRange;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getNumComments() {
            return numComments;
        }

        public Boolean getOpen() {
            return open;
        }

        /** Flips the open flag after the poster closed or reopened the job. */
        public void toggleOpen() {
            // Unboxing requires a parsed is_open value. When the flag is null this line throws
            // NullPointerException.
            open = !open;
        }

        public Object getMember() {
            return member;
        }

        public AddedBy getAddedBy() {
            return addedBy;
        }
    }

    /**
     * Nested poster data; it is Serializable so that it can travel inside a serialized Result.
     */
    public static class AddedBy implements Serializable {
        private int id;
        private String name;
        private String slug;
        /**
         * Also typed Object, so the JSON value for the photo is kept in whatever raw shape Gson
         * gives it.
         */
        private Object photo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public Object getPhoto() {
            return photo;
        }
    }
}
