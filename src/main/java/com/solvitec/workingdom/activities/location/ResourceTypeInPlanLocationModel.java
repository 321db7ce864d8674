/*
 * Gson fills the name and the photos list from each resource_type object. The list starts empty,
 * so an absent photos key gives no photos rather than null, though an explicit JSON null still
 * sets it to null.
 */
package com.solvitec.workingdom.activities.location;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model of a plan's resource_type in the location's plan list.
 */
public class ResourceTypeInPlanLocationModel {

    @SerializedName("name")
    private String name;

    @SerializedName("photos")
    private ArrayList<PlanPhotosInResourceTypeInPlanLocationModel> photosArrayList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public ArrayList<PlanPhotosInResourceTypeInPlanLocationModel> getPhotosArrayList() {
        return photosArrayList;
    }
}
