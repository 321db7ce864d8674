/*
 * Gson data classes for a credits response: a list of assigned credits, each holding a coupon with
 * its location, resource types (with photos) and location timings. Usage and usability are kept as
 * strings, and callers parse them. Every nested class is Serializable, so whole objects or lists
 * can be sent as intent extras.
 */
package com.solvitec.workingdom.creditAndCoupons;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Root object holding the "results" array.
 */
public class CouponsModel {
    /**
     * Starts as an empty list, so a response with no "results" key still gives a non-null list,
     * because Gson builds the object through its no-argument constructor.
     */
    @SerializedName("results")
    private ArrayList<result> resultArrayList = new ArrayList<>();

    public ArrayList<result> getResultArrayList() {
        return resultArrayList;
    }


    /**
     * One assigned credit: the coupon, its validity window and its usage counters.
     */
    public static class result implements Serializable {
        @SerializedName("coupon")

        private coupons coupons;
        @SerializedName("assigned_on")
        private String assignedOn;
        @SerializedName("valid_till")
        private String validTill;
        @SerializedName("valid_from")
        private String validFrom;
        /**
         * Stored as text; the adapter treats only the exact string "true" as usable.
         */
        @SerializedName("is_usable")
        private String isUsable;
        /**
         * Numeric text in 30-minute units, which the adapter multiplies by 30 to get minutes.
         */
        @SerializedName("remaining_usage")
        private String remainingUsage;
        @SerializedName("daily_remaining_usage")
        private String dailyRemainingUsage;
        private int id;


        public String getIsUsable() {
            return isUsable;
        }

        public int getId() {
            return id;
        }

        public CouponsModel.coupons getCoupons() {
            return coupons;
        }


        public void setId(int id) {
            this.id = id;
        }

        public void setCoupons(CouponsModel.coupons coupons) {
            this.coupons = coupons;
        }

        public String getAssignedOn() {
            return assignedOn;
        }

        public String getValidTill() {
            return validTill;
        }

        public String getValidFrom() {
            return validFrom;
        }


        public String getRemainingUsage() {
            return remainingUsage;
        }
        public String getDailyRemainingUsage(){
            return dailyRemainingUsage;
        }

        /**
         * Fills only the coupon, end date and remaining usage; every other field stays null or 0.
         */
        public result(CouponsModel.coupons coupons, String validTill, String remainingUsage) {
            this.coupons = coupons;
            this.validTill = validTill;
            this.remainingUsage = remainingUsage;
        }

        public result() {
        }
    }

    /**
     * Coupon definition. Fields without annotations (id, name, slug, access_period,
     * access_period_unit, description) are mapped from JSON keys with the same names.
     */
    public static class coupons implements Serializable {
        private int id;
        @SerializedName("location")

        private CouponsModel.Location location;
        @SerializedName("resource_types")

        private ArrayList<resourceType> resourceTypeArrayList = new ArrayList<>();
        @SerializedName("location_timings")

        private ArrayList<LocationTimings> locationTimingsArrayList = new ArrayList<>();
        private String name;
        @SerializedName("location_slug")

        private String locationSlug;
        private String slug;
        private int access_period;
        private String access_period_unit;
        private String description;
        /**
         * False when the key is absent, which the adapter reads as no daily limit and hides the
         * daily line.
         */
        @SerializedName("has_daily_limit")

        private boolean hasDailyLimit;

        /**
         * Sets only name and slug; the lists keep their empty defaults and the other fields stay
         * unset.
         */
        public coupons(String name, String slug) {
            this.name = name;
            this.slug = slug;
        }

        public coupons() {
        }


        public int getId() {
            return id;
        }

        public int getAccess_period() {
            return access_period;
        }

        public String getSlug() {
            return slug;
        }

        public String getName() {
            return name;
        }

        public String getAccess_period_unit() {
            return access_period_unit;
        }

        public CouponsModel.Location getLocation() {
            return location;
        }

        public String getDescription() {
            return description;
        }

        public boolean isHasDailyLimit() {
            return hasDailyLimit;
        }

        public ArrayList<resourceType> getResourceTypeArrayList() {
            return resourceTypeArrayList;
        }

        public ArrayList<LocationTimings> getLocationTimingsArrayList() {
            return locationTimingsArrayList;
        }

        public String getLocationSlug() {
            return locationSlug;
        }

    }

    /**
     * A resource type a coupon may be used on; its slug becomes RES_SLUG when it is the only one.
     */
    public static class resourceType implements Serializable {
        @SerializedName("photos")

        private ArrayList<photos> photosArrayList = new ArrayList<>();

        /**
         * These fields have package access and are read through getters here.
         */
        @SerializedName("min_access_period")
        int minAccessPeriod;

        @SerializedName("min_access_period_unit")
        String minAccessPeriodUnit;

        @SerializedName("location_name")
        private String locationName;

        /**
         * The id is kept as a string, unlike the int ids of the credit and the coupon.
         */
        @SerializedName("id")
        private String id;

        @SerializedName("is_meeting_room")
        boolean isMeetingRoom;

        @SerializedName("name")
        private String name;
        @SerializedName("slug")
        private String slug;


        public ArrayList<photos> getPhotosArrayList() {

            return photosArrayList;
        }

        public int getMinAccessPeriod() {
            return minAccessPeriod;
        }

        public String getMinAccessPeriodUnit() {
            return minAccessPeriodUnit;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public boolean isMeetingRoom() {
            return isMeetingRoom;
        }

        public String getSlug() {
            return slug;
        }

    }

    /**
     * Only the url is mapped; the adapter loads the first photo of the first resource type.
     */
    public static class photos implements Serializable {

        private String url;

        public String getUrl() {
            return url;
        }
    }


    /**
     * Only the name is mapped, and it is a public field as well as having a getter.
     */
    public static class Location implements Serializable {
        public String name;

        public String getName() {
            return name;
        }

    }

    /**
     * Opening hours for one day, all kept as raw strings named after their JSON keys.
     */
    public static class LocationTimings implements Serializable {
        private String day, day_of_week, is_open_on_day, open_time, close_time;


        public String getDay() {
            return day;
        }

        public String getDay_of_week() {
            return day_of_week;
        }

        public String getIs_open_on_day() {
            return is_open_on_day;
        }

        public String getOpen_time() {
            return open_time;
        }

        public String getClose_time() {
            return close_time;
        }
    }
}
