/*
 * Immutable value for one card: every value comes in through the constructor and is stored in a
 * final field, so a card cannot change after it is built.
 */
package com.solvitec.workingdom.newHomeFragment.active;

/**
 * One card of the home screen's active-bookings carousel, built from a glance booking or team
 * booking. Team fields are null for the member's own bookings.
 */
public class ActiveBookingModel {
    private final String resourceTypeName;
    private final String locationName;
    private final String locationSlug;
    /**
     * The coordinates are kept as strings, and converting them to numbers is left to callers.
     */
    private final String latitude;
    private final String longitude;
    private final String teamName;
    private final String teamSlug;
    private final String bookingSlug;
    /**
     * Tells a team booking from the member's own booking; read through isHasTeamBooking.
     */
    private final boolean hasTeamBooking;

    /**
     * Eight of the nine arguments are positional Strings, so swapping two of them, such as
     * latitude and longitude, still compiles.
     */
    public ActiveBookingModel(String resourceTypeName, String locationName, String locationSlug, String latitude,
                              String longitude, String teamName, String teamSlug, String bookingSlug,
                              boolean hasTeamBooking) {
        this.resourceTypeName = resourceTypeName;
        this.locationName = locationName;
        this.locationSlug = locationSlug;
        this.latitude = latitude;
        this.longitude = longitude;
        this.teamName = teamName;
        this.teamSlug = teamSlug;
        this.bookingSlug = bookingSlug;
        this.hasTeamBooking = hasTeamBooking;
    }

    public String getResourceTypeName() {
        return resourceTypeName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public String getBookingSlug() {
        return bookingSlug;
    }

    public boolean isHasTeamBooking() {
        return hasTeamBooking;
    }
}
