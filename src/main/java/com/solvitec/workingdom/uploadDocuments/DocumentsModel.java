/*
 * Gson target for a response whose "results" array lists documents. Each Results entry carries an
 * id, name, document, caption, category and other_category text. Results fields have no
 * @SerializedName, so the JSON keys must match the field names exactly.
 */
package com.solvitec.workingdom.uploadDocuments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DocumentsModel {
    @SerializedName("results")
    private ArrayList<Results> resultsArrayList = new ArrayList<>();

    public ArrayList<Results> getResultsArrayList() {
        return resultsArrayList;
    }

    public static class Results {
        private String name;
        private String document;
        private String caption;
        private String category;
        private String other_category;

        public String getName() {
            return name;
        }

        public String getDocument() {
            return document;
        }

        public String getCaption() {
            return caption;
        }

        public String getCategory() {
            return category;
        }

        public String getOther_category() {
            return other_category;
        }

        private int id;

        public int getId() {
            return id;
        }
    }
}
