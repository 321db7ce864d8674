/*
 * Plan reference parsed by Gson into an id, a name and a nested location read from the JSON key
 * "location". BookingCouponModel inherits all three fields.
 */
package com.solvitec.workingdom.myBookings.bookingModels;

import com.google.gson.annotations.SerializedName;

public class BookingPlanModel {
    private int id;
    private String name;
    @SerializedName("location")
    private BookingLocationModel locationModel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public BookingLocationModel getLocationModel() {
        return locationModel;
    }
}
