/*
 * Gson model for a booking's resource type, filled from the JSON "photo" and "name" keys and
 * exposed read-only.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import com.google.gson.annotations.SerializedName;

public class ResourceTypeObject {
    @SerializedName("photo")
    private String photo;
    @SerializedName("name")
    private String name;

    public String getPhoto() {
        return photo;
    }

    public String getName() {
        return name;
    }
}
