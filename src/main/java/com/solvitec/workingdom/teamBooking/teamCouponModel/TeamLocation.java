/*
 * Gson target for a nested location that holds only its name.
 */
package com.solvitec.workingdom.teamBooking.teamCouponModel;

public class TeamLocation {

    private String name;

    public String getName() {
        return name;
    }
}
