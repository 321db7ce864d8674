/*
 * Gson model for one booked resource, carrying only its "name" from the JSON.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import com.google.gson.annotations.SerializedName;

public class Resource {
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
