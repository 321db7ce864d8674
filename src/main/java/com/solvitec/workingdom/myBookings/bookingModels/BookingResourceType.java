package com.solvitec.workingdom.myBookings.bookingModels;

import com.google.gson.annotations.SerializedName;

/**
 * The booking's resource_type: its name, photo URL and whether it is a meeting room.
 */
public class BookingResourceType {
    @SerializedName("name")
    private String name;
    @SerializedName("photo")
    private String photo;
    @SerializedName("is_meeting_room")
    private boolean isMeetingRoom;

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isMeetingRoom() {
        return isMeetingRoom;
    }
}
