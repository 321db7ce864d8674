/*
 * Gson model for a team coupon list response: a results array of team coupon assignments, each
 * with its team, coupon details, validity dates and remaining usage. A coupon carries its
 * location, resource types with photos, and per-day location timings that the quick-book adapter
 * turns into a day-keyed map. Every nested type is an inner, non-static class, so Gson cannot call
 * their no-arg constructors and leaves list fields null when keys are absent. Only
 * getLocationTimingsArrayList guards against that.
 */
package com.solvitec.workingdom.couponsQuickBook;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamCouponModel {

    @SerializedName("results")
    private ArrayList<TeamResult> teamResultArrayList;

    /**
     * TeamCouponModel is top-level, so Gson uses this constructor and results stays an empty list
     * when the key is missing.
     */
    public TeamCouponModel() {
        teamResultArrayList = new ArrayList<>();
    }

    public ArrayList<TeamResult> getTeamResultArrayList() {
        return teamResultArrayList;
    }


    /**
     * Usage amounts are strings. The adapter parses them with Double.parseDouble and multiplies by
     * 30, so they must hold numeric text and not be null.
     */
    public class TeamResult implements Serializable
    {
        private int id;
        @SerializedName("is_usable")
        private boolean isUsable;
        @SerializedName("valid_from")
        private String validFrom;
        @SerializedName("valid_till")
        private String validTill;
        @SerializedName("team")
        private Team team;
        @SerializedName("coupon")
        private Coupons coupons;
        @SerializedName("assigned_on")
        private String assignedOn;
        @SerializedName("source")
        private String source;
        @SerializedName("user_level")
        private String userLevel;
        @SerializedName("remaining_usage")
        private String remainingUsage;
        /**
         * The getter keeps this spelling, getDailyRemaingUsage, which the adapter calls.
         */
        @SerializedName("daily_remaining_usage")
        private String dailyRemaingUsage;

        public int getId() {
            return id;
        }

        public Team getTeam() {
            return team;
        }

        public Coupons getCoupons() {
            return coupons;
        }

        public String getAssignedOn() {
            return assignedOn;
        }

        public boolean isUsable() {
            return isUsable;
        }

        public String getValidFrom() {
            return validFrom;
        }

        public String getValidTill() {
            return validTill;
        }

        public String getSource() {
            return source;
        }

        public String getRemainingUsage() {
            return remainingUsage;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public String getDailyRemaingUsage() {
            return dailyRemaingUsage;
        }
    }

    public class Team implements Serializable
    {
        /**
         * id, name and slug have no annotation and map by field name.
         */
        private int id;
        private String name;
        private String slug;
        @SerializedName("allow_members_to_book")
        private boolean allowMembersToBook;

        @SerializedName("share_credits")
        private boolean shareCredits;
        @SerializedName("share_coupons")
        private boolean shareCoupons;

        public String getName() {
            return name;
        }

        public boolean isShareCredits() {
            return shareCredits;
        }

        public boolean isShareCoupons() {
            return shareCoupons;
        }

        public int getId() {
            return id;
        }

        public String getSlug() {
            return slug;
        }

        public boolean isAllowMembersToBook() {
            return allowMembersToBook;
        }
    }

    public class Coupons implements Serializable
    {
        private int id;
        /**
         * access_period and access_period_unit have no annotation and map by field name; their
         * getters keep the underscores.
         */
        private int access_period;
        private String slug;
        private String name;
        private String access_period_unit;
        @SerializedName("location_slug")
        private String locationSlug;

        @SerializedName("location")
        private Location location;

        private String description;
        @SerializedName("has_daily_limit")
        private boolean hasDailyLimit;

        @SerializedName("location_timings")
        private ArrayList<LocationTimings> locationTimingsArrayList;

        /**
         * Its getter has no null guard, so a response without resource_types yields null here even
         * though the constructor sets a list.
         */
        @SerializedName("resource_types")
        private ArrayList<resourceType> resourceTypeArrayList;

        /**
         * Empty defaults for direct construction. Gson bypasses this constructor, so the location
         * timings getter supplies an empty list when the key is absent.
         */
        public Coupons() {
            resourceTypeArrayList = new ArrayList<>();
            locationTimingsArrayList = new ArrayList<>();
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

        public Location getLocation() {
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

        /**
         * Replaces a null list with an empty one and stores it, so every later call returns the
         * same list and callers can loop without a null check.
         */
        public ArrayList<LocationTimings> getLocationTimingsArrayList() {
            if (locationTimingsArrayList == null) {
                locationTimingsArrayList = new ArrayList<>();
            }
            return locationTimingsArrayList;
        }

        public String getLocationSlug() {
            return locationSlug;
        }
    }

    //Location
    public class Location implements Serializable{
        /**
         * Public and mutable, unlike the other fields, so it can be read or set directly.
         */
        public String name;

        public String getName() {
            return name;
        }

    }

    //Resource types
    public class resourceType implements Serializable
    {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("slug")
        private String slug;
        /**
         * Gson fills these package-private fields too, since it reads fields regardless of access.
         */
        @SerializedName("is_meeting_room")
        boolean isMeetingRoom;
        @SerializedName("location_name")
        private String locationName;

        @SerializedName("min_access_period")
        int minAccessPeriod;

        @SerializedName("min_access_period_unit")
        String minAccessPeriodUnit;

        /**
         * Set only when the constructor runs, which Gson does not do for this inner class, so it
         * can be null when photos is absent.
         */
        @SerializedName("photos")
        private ArrayList<photos> photosArrayList;

        public resourceType() {
            photosArrayList = new ArrayList<>();
        }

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

    //Photos
    public class photos implements Serializable{
        private String url;

        public String getUrl() {
            return url;
        }
    }

    //Location Timings
    public class LocationTimings implements Serializable{
        /**
         * All five are strings mapped by field name. The adapter uses day as the map key and
         * stores is_open_on_day, open_time and close_time in that order in its value array, so a
         * repeated day keeps the last entry.
         */
        private String day, day_of_week, is_open_on_day,open_time, close_time;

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
