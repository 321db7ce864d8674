package com.solvitec.workingdom.teamBooking.teamCreditPacks;

import com.google.gson.annotations.SerializedName;

/**
 * The service a team credit pack is for (JSON "service"); only its name and icon are read.
 */
public class Service {
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
