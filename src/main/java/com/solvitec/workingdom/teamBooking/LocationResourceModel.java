/*
 * Gson shape for a location listing where each location carries its name, slug, booking start and
 * resource types. LocationBottomSheetAdapter reads the result entries to label rows and to decide
 * whether to open booking.
 */
package com.solvitec.workingdom.teamBooking;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocationResourceModel {

    /**
     * Starts empty, so a response without "results" yields zero rows instead of null.
     */
    @SerializedName("results")
    private ArrayList<result> resultArrayList = new ArrayList<>();

    public ArrayList<result> getResultArrayList() {
        return resultArrayList;
    }

    public class result{

        private String name;
        private String slug;

        /**
         * Maps "start_bookings_from" and is passed on as the BOOKING_DATE extra.
         */
        @SerializedName("start_bookings_from")
        private String startBookingFrom;
        /**
         * Defaults to empty; an empty list makes the adapter show the "No Resource Types" dialog
         * instead of opening booking.
         */
        @SerializedName("resource_types")
        private ArrayList<ResourceType> resourceTypeArrayList = new ArrayList<>();

        public String getName() {


            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getStartBookingFrom() {
            return startBookingFrom;
        }

        public ArrayList<ResourceType> getResourceTypeArrayList() {
            return resourceTypeArrayList;
        }
    }

    public class ResourceType{
        private String name;
        private String slug;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }
    }
}
