/*
 * Gson target for a plan listing: the reported count plus the PlanModel entries parsed from
 * "results".
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainPlanResultModel {

    @SerializedName("count")
    private int count;

    /**
     * Starts empty, so a response without a "results" key yields an empty list.
     */
    @SerializedName("results")
    private ArrayList<PlanModel> planModelArrayList = new ArrayList<>();

    public int getCount() {
        return count;
    }

    public ArrayList<PlanModel> getPlanModelArrayList() {
        return planModelArrayList;
    }
}
