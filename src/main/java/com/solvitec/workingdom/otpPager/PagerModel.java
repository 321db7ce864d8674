/*
 * Gson-mapped shape of a response carrying lists of benefits, bookable locations, events and other
 * benefits, with nested classes for locations, their addresses and events. Each list starts empty,
 * so a key absent from the JSON leaves an empty list rather than null; PagerAdapter relies on this
 * when it checks each list's size. Keys come from @SerializedName where it is given, and otherwise
 * from the field name.
 */
package com.solvitec.workingdom.otpPager;

import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PagerModel {
    @SerializedName("benefits")
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();
    @SerializedName("locations")
    private ArrayList<PreBookLocation> preBookLocations = new ArrayList<>();
    @SerializedName("events")
    private ArrayList<Events> eventsArrayList = new ArrayList<>();
    /**
     * Unannotated, so Gson reads it from a key named otherBenefits. It is the only list with a
     * setter, so callers can replace it after parsing.
     */
    private ArrayList<OtherBenefits> otherBenefits = new ArrayList<>();

    public ArrayList<Benefits> getBenefitsArrayList() {
        return benefitsArrayList;
    }

    public ArrayList<PreBookLocation> getPreBookLocations() {
        return preBookLocations;
    }

    public ArrayList<Events> getEventsArrayList() {
        return eventsArrayList;
    }

    public ArrayList<OtherBenefits> getOtherBenefits() {
        return otherBenefits;
    }

    public void setOtherBenefits(ArrayList<OtherBenefits> otherBenefits) {
        this.otherBenefits = otherBenefits;
    }

    /**
     * Nested in PreBookLocation. Each field is read from the snake_case key named on it.
     */
    public class Address {

        @SerializedName("city")
        private String city;

        @SerializedName("address_line_1")
        private String addressLine1;

        @SerializedName("full_address")
        private String fullAddress;

        public String getCity() {
            return city;
        }

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getFullAddress() {
            return fullAddress;
        }
    }


    /**
     * name has no annotation and is matched by its field name. start_bookings_from is kept as a
     * plain string and is not parsed here.
     */
    public class PreBookLocation {
        private String name;

        @SerializedName("start_bookings_from")
        private String startBookingFrom;

        @SerializedName("address")
        private Address address;

        @SerializedName("photo")
        private String photo;
        @SerializedName("slug")
        private String slug;

        public String getName() {
            return name;
        }

        public String getStartBookingFrom() {
            return startBookingFrom;
        }

        public Address getAddress() {
            return address;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSlug() {
            return slug;
        }
    }

    /**
     * Shorter location form used inside Events. It shares the name, start_bookings_from and slug
     * keys with PreBookLocation but has no address or photo.
     */
    public class Location {
        private String name;

        @SerializedName("start_bookings_from")
        private String startBookingFrom;

        private String slug;

        public String getName() {
            return name;
        }

        public String getStartBookingFrom() {
            return startBookingFrom;
        }

        public String getSlug() {
            return slug;
        }
    }

    public class Events {
        private String name;

        private String schedule;

        private String banner;

        private String slug;

        /**
         * Primitive, so an absent key leaves it false rather than null.
         */
        @SerializedName("is_invite_only")
        private boolean isInviteOnly;

        @SerializedName("location")
        private Location location;

        public String getName() {
            return name;
        }

        public String getSchedule() {
            return schedule;
        }

        public String getBanner() {
            return banner;
        }

        public String getSlug() {
            return slug;
        }

        public Location getLocation() {
            return location;
        }

        public boolean isInviteOnly() {
            return isInviteOnly;
        }
    }

}
