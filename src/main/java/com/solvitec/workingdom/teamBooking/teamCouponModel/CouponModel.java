/*
 * Gson target for a coupon: its plain fields, a nested location, the location's daily timings and
 * the resource types the coupon covers.
 */
package com.solvitec.workingdom.teamBooking.teamCouponModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponModel {

    private int id, access_period;
    private String slug,name,access_period_unit, description;

    @SerializedName("has_daily_limit")
    private boolean hasDailyLimit;

    /**
     * Starts as an empty list, so a missing key gives an empty list rather than null; an explicit
     * JSON null still replaces it with null.
     */
    @SerializedName("location_timings")
    private ArrayList<TeamLocationTimings> locationTimingsArrayList = new ArrayList<>();

    /**
     * Nested object holding the location's name; null when the key is absent.
     */
    @SerializedName("location")
    private TeamLocation location;

    /**
     * Read from its own key, apart from the nested location object.
     */
    @SerializedName("location_slug")
    private String locationSlug;

    /**
     * Empty by default, like the timings list, so callers can loop over it when the key is
     * missing.
     */
    @SerializedName("resource_types")
    private ArrayList<TeamResourceTypes> resourceTypeArrayList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public int getAccess_period() {
        return access_period;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getAccess_period_unit() {
        return access_period_unit;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHasDailyLimit() {
        return hasDailyLimit;
    }

    public ArrayList<TeamLocationTimings> getLocationTimingsArrayList() {
        return locationTimingsArrayList;
    }

    public TeamLocation getLocation() {
        return location;
    }

    public String getLocationSlug() {
        return locationSlug;
    }

    public ArrayList<TeamResourceTypes> getResourceTypeArrayList() {
        return resourceTypeArrayList;
    }
}
