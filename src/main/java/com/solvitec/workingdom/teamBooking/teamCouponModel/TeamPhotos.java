/*
 * Gson target for one photo entry that holds only its URL string.
 */
package com.solvitec.workingdom.teamBooking.teamCouponModel;

public class TeamPhotos {

    private String url;

    public String getUrl() {
        return url;
    }
}
