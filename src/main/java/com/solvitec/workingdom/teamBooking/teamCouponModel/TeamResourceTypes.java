/*
 * Gson target for one bookable resource type: its name, location, minimum booking period, photos
 * and whether it is a meeting room.
 */
package com.solvitec.workingdom.teamBooking.teamCouponModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamResourceTypes {

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("name")
    private String name;

    /**
     * Read as a string, even if the JSON holds a number.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("slug")
    private String slug;

    /**
     * Has no explicit modifier, so it is visible within the package; it stays 0 when the key is
     * absent. It is read together with minAccessPeriodUnit.
     */
    @SerializedName("min_access_period")
    int minAccessPeriod;

    @SerializedName("min_access_period_unit")
    String minAccessPeriodUnit;


    /**
     * Empty by default, so a missing "photos" key gives an empty list.
     */
    @SerializedName("photos")
    private ArrayList<TeamPhotos> photosArrayList = new ArrayList<>();

    /**
     * false when the key is absent.
     */
    @SerializedName("is_meeting_room")
    boolean isMeetingRoom;



    public ArrayList<TeamPhotos> getPhotosArrayList() {
        return photosArrayList;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getSlug() {
        return slug;
    }

    public int getMinAccessPeriod() {
        return minAccessPeriod;
    }

    public String getMinAccessPeriodUnit() {
        return minAccessPeriodUnit;
    }

    public boolean isMeetingRoom() {
        return isMeetingRoom;
    }

}
