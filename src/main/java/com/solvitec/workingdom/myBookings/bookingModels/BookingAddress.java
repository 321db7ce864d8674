package com.solvitec.workingdom.myBookings.bookingModels;

import com.google.gson.annotations.SerializedName;

/**
 * Address of a booked location, as shown on booking rows ("address_line_1, city").
 */
public class BookingAddress {
    @SerializedName("address_line_1")
    private String addressLine1;
    @SerializedName("city")
    private String city;

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getCity() {
        return city;
    }
}
