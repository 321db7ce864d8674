/*
 * Location of a plan or coupon, parsed by Gson into a slug, a name and a nested address. The team
 * adapter joins the address line and city into the row's location text.
 */
package com.solvitec.workingdom.myBookings.bookingModels;

import com.google.gson.annotations.SerializedName;

public class BookingLocationModel {
    private String slug;
    private String name;
    @SerializedName("address")
    private BookingAddress address;

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public BookingAddress getAddress() {
        return address;
    }
}
