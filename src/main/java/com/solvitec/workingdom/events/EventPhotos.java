/*
 * Gson maps the JSON "results" array into eventList, and each Results entry exposes its url field.
 */
package com.solvitec.workingdom.events;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventPhotos {
    @SerializedName("results")

    private ArrayList<Results> eventList = new ArrayList<>();

    public ArrayList<Results> getEventList() {
        return eventList;
    }

    public class Results {
        public String url;

        public String getUrl() {
            return url;
        }
    }
}
