/*
 * Both lists start empty, so a reply without "results", or a category without "children", gives an
 * empty list rather than null. Children implements Serializable as well as Results, because
 * serializing a category walks its children list. Categories and children share the id, name and
 * icon keys but stay separate types.
 */
package com.solvitec.workingdom.issuesAndConversation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of the issue category list (core/issue-categories/): results[]{id, name, icon,
 * children[]{id, name, icon}}. A category travels in an intent extra, so it is Serializable.
 */
public class CustomIssueModel {
    @SerializedName("results")
    private ArrayList<Results> resultsArrayList = new ArrayList<>();

    public ArrayList<Results> getResultsArrayList() {
        return resultsArrayList;
    }

    public static class Results implements Serializable {
        private String id;
        private String name;
        private String icon;

        @SerializedName("children")
        private ArrayList<Children> childrenArrayList = new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public ArrayList<Children> getChildrenArrayList() {
            return childrenArrayList;
        }
    }

    public static class Children implements Serializable {
        private String id;
        private String name;
        private String icon;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
