package com.solvitec.workingdom.guestManagement.deliveries;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the member's deliveries (members/<slug>/delivery/). Results keeps the JSON names
 * as public fields because the Kotlin adapters read them by those names.
 */
public class DeliveriesModel {
    @SerializedName("results")
    private List<Results> resultsList = new ArrayList<>();

    public List<Results> getResultsList() {
        return resultsList;
    }

    public static class Results {
        public int id;
        // "true"/"false" as text; Gson turns a JSON boolean into that text.
        public String is_picked_up;
        // Photo of the parcel.
        public String label;
        public Location location;
        public String date_time_of_pickup;
    }

    public static class Location {
        public String name;
    }
}
