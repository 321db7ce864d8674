/*
 * Gson-mapped location entry holding a name, a slug and a booking start date read from the JSON
 * key start_bookings_from; Serializable, so it can be stored in a Bundle.
 */
package com.solvitec.workingdom.bookSeat.quickBookLocation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {

    private String name;
    private String slug;
    @SerializedName("start_bookings_from")
    private String startBookingFrom;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getStartBookingFrom() {
        return startBookingFrom;
    }
}
