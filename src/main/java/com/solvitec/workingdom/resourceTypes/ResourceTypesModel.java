/*
 * Gson wrapper whose "results" array maps to a list of Result; the list starts empty, so a body
 * without "results" yields an empty list.
 */
package com.solvitec.workingdom.resourceTypes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResourceTypesModel {
    @SerializedName("results")
    private ArrayList<Result> resultArrayList=new ArrayList<>();

    public ArrayList<Result> getResultArrayList() {
        return resultArrayList;
    }
}
