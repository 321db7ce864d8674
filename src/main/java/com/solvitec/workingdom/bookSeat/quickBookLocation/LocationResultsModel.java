/*
 * Gson wrapper that maps a JSON object's results array to a list of LocationModel entries, exposed
 * through one getter.
 */
package com.solvitec.workingdom.bookSeat.quickBookLocation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResultsModel {

    @SerializedName("results")
    private ArrayList<LocationModel> locationModelArrayList;

    public ArrayList<LocationModel> getLocationModelArrayList() {
        return locationModelArrayList;
    }
}
