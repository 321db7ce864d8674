/*
 * Gson-populated description of the resource kind a plan covers, such as its capacity, photo and
 * whether it is a meeting room.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanResourceType implements Serializable {

    private String name;
    private String photo;
    private String slug;
    private int capacity;

    /**
     * Read from "number_of_enabled_resources"; name, photo, slug and capacity use keys equal to
     * their field names.
     */
    @SerializedName("number_of_enabled_resources")
    private int numberOfEnabledResource;

    @SerializedName("is_meeting_room")
    private boolean isMeetingRoom;

    public int getCapacity() {
        return capacity;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getNumberOfEnabledResource() {
        return numberOfEnabledResource;
    }

    public boolean isMeetingRoom() {
        return isMeetingRoom;
    }

    public String getSlug() {
        return slug;
    }
}
