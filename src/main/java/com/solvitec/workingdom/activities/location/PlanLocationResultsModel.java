package com.solvitec.workingdom.activities.location;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of the plans/ list for one location (LocationDetailActivity's plan picker).
 */
public class PlanLocationResultsModel {

    @SerializedName("results")
    private ArrayList<PlanModelInLocation> planLocationResultsModels = new ArrayList<>();

    public ArrayList<PlanModelInLocation> getPlanLocationResultsModels() {
        return planLocationResultsModels;
    }
}
