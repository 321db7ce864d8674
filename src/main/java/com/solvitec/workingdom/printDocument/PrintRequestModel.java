/*
 * Gson-mapped shape of a print-request list response: a "results" array of requests, each with a
 * team, location, uploaded file or file link, status and page count. Fields without
 * @SerializedName (id, location, name, slug) map by their field names. Only getters are exposed,
 * so values come from deserialization.
 */
package com.solvitec.workingdom.printDocument;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PrintRequestModel {

    @SerializedName("results")
    private ArrayList<Results> resultsArrayList = new ArrayList<>();

    public ArrayList<Results> getResultsArrayList() {
        return resultsArrayList;
    }

    public static class Results{
        private int id;

        @SerializedName("team")
        private Team team;
        @SerializedName("file")
        private String file;


        public int getId() {
            return id;
        }

        public Location getLocation() {
            return location;
        }

        @SerializedName("file_name")
        private String fileName;
        @SerializedName("file_link")
        private String fileLink;
        @SerializedName("print_status")
        private String printStatus;
        @SerializedName("num_pages")
        private int numOfPages;

        private Location location;

        public String getFile() {
            return file;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFileLink() {
            return fileLink;
        }

        public String getPrintStatus() {
            return printStatus;
        }

        public int getNumOfPages() {
            return numOfPages;
        }

        public Team getTeam() {
            return team;
        }
    }



    public static class Location{
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Team{
        private String name;

        private String slug;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }
    }
}
