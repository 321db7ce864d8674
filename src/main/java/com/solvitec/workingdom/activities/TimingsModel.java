/*
 * Gson maps a location's JSON onto these fields by their SerializedName keys and fills the nested
 * objects; screens then read the values through getters. services, LocationPhotos and Resources
 * also have setters and implement Serializable, so instances filled in code can travel in intents
 * and bundles. A key that is missing keeps each field's starting value: empty lists, false, or
 * null. An explicit JSON null sets any object field, lists included, to null.
 */
package com.solvitec.workingdom.activities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One location's details as read by LocationDetailActivity (GET locations/{slug}), plus the small
 * shared types (timings, photos, services, resource types) other screens build by hand.
 */
public class TimingsModel {

    /**
     * Public and read directly; there is no getter. It stays null when the key is absent.
     */
    @SerializedName("address")
    public Address address;

    @SerializedName("community_manager")
    private CommunityManger communityManger;

    /**
     * Primitive booleans: a missing key or a JSON null leaves them false, for both coupon flags.
     */
    @SerializedName("can_member_redeem_coupon")
    private boolean canMemberRedeemCoupon;

    @SerializedName("can_team_redeem_coupon")
    private boolean canTeamRedeemCoupon;

    /**
     * Both coordinates stay as the strings Gson reads, so any numeric use has to parse them first.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    /**
     * Starts empty, like timings and photos, so a location without the key gives an empty list and
     * not null.
     */
    @SerializedName("services")
    private ArrayList<services> servicesArrayList = new ArrayList<>();

    @SerializedName("timings")
    private ArrayList<Timings> timingsList = new ArrayList<>();

    @SerializedName("photos")
    private ArrayList<LocationPhotos> photosArrayList = new ArrayList<>();

    public CommunityManger getCommunityManger() {
        return communityManger;
    }

    public boolean isCanMemberRedeemCoupon() {
        return canMemberRedeemCoupon;
    }

    public boolean isCanTeamRedeemCoupon() {
        return canTeamRedeemCoupon;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public ArrayList<services> getServicesArrayList() {
        return servicesArrayList;
    }

    public ArrayList<Timings> getTimingsList() {
        return timingsList;
    }

    public ArrayList<LocationPhotos> getPhotosArrayList() {
        return photosArrayList;
    }

    public static class Address {
        @SerializedName("address_line_1")
        private String addressLine1;
        @SerializedName("city")
        private String city;
        @SerializedName("full_address")
        private String fullAddress;

        public String getAddressLine1() {
            return addressLine1;
        }

        public String getCity() {
            return city;
        }

        public String getFullAddress() {
            return fullAddress;
        }
    }

    /**
     * Contact details of the location's community manager; the whole object is null when the key
     * is absent.
     */
    public static class CommunityManger {
        @SerializedName("name")
        private String name;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("photo")
        private String photo;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhoto() {
            return photo;
        }
    }

    /**
     * Serializable with setters, so service lists filled in code can be passed along; paid
     * defaults to false.
     */
    public static class services implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        @SerializedName("icon")
        private String icon;
        @SerializedName("paid")
        private boolean paid;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isPaid() {
            return paid;
        }

        public void setPaid(boolean paid) {
            this.paid = paid;
        }
    }

    /**
     * One weekday's hours; is_open_on_day is kept as text ("true"/"false").
     */
    public static class Timings {
        @SerializedName("day")
        private String day;
        @SerializedName("open_time")
        private String open_time;
        @SerializedName("close_time")
        private String close_time;
        @SerializedName("is_open_on_day")
        private String is_open_on_day;

        public String getDay() {
            return day;
        }

        public String getOpen_time() {
            return open_time;
        }

        public String getClose_time() {
            return close_time;
        }

        /**
         * The flag comes back as text: callers compare it with "true", and a missing value returns
         * null rather than false.
         */
        public String getIs_open_on_day() {
            return is_open_on_day;
        }
    }

    /**
     * Serializable so that photo lists can be put in bundles.
     */
    public static class LocationPhotos implements Serializable {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Has setters and no getters; instances are filled in code and carried as Serializable.
     */
    public static class Resources implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("slug")
        private String slug;

        public void setName(String name) {
            this.name = name;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }
    }
}
