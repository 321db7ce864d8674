/*
 * Maps a Gson-parsed list of locations. The results array becomes Results entries, each with id,
 * name, slug, code, two flags, a booking-start value, an Address and lists of Timings, Photo and
 * Service entries. The nested types expose getters only, and each getter returns its field itself,
 * so editing a returned list edits the model.
 */
package com.solvitec.workingdom.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LocModel {

    /**
     * Starts as an empty list, so an instance built through its constructor and never filled
     * returns an empty list rather than null.
     */
    @SerializedName("results")
    public ArrayList<Results> resultsArrayList=new ArrayList<>();

    public ArrayList<Results> getResultsArrayList() {
        return resultsArrayList;
    }

    /**
     * Results and the other nested types are inner rather than static classes, so creating one
     * with new needs an enclosing LocModel instance.
     */
    public class Results{

        /**
         * Unannotated fields take their own names as JSON keys under Gson's default naming, so
         * renaming a field changes which JSON member fills it.
         */
        private String id,name,slug,code;

        private boolean has_enabled_plans,open_today;

        /**
         * The JSON key is start_bookings_from, while its getter is spelled getStart_booking_from.
         */
        private String start_bookings_from;

        @SerializedName("address")
        private Address address;

        @SerializedName("timings")
        private ArrayList<Timings> timingsArrayList=new ArrayList<>();

        @SerializedName("photos")
        private ArrayList<Photo> photoArrayList=new ArrayList<>();

        @SerializedName("services")
        public ArrayList<Service> serviceArrayList=new ArrayList<>();

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public Address getAddress() {
            return address;
        }

        public String getSlug() {
            return slug;
        }

        public boolean isHas_enabled_plans() {
            return has_enabled_plans;
        }

        public String getStart_booking_from() {
            return start_bookings_from;
        }

        public ArrayList<Timings> getTimingsArrayList() {
            return timingsArrayList;
        }

        public ArrayList<Photo> getPhotoArrayList() {
            return photoArrayList;
        }

        public boolean isOpen_today() {
            return open_today;
        }

        public ArrayList<Service> getServiceArrayList() {
            return serviceArrayList;
        }
    }

    public class Address{

        private String address_line_1,city,full_address;

        public String getCity() {
            return city;
        }

        public String getFull_address() {
            return full_address;
        }

        public String getAddress_line_1() {
            return address_line_1;
        }
    }

    public class Service{

        private String name,icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }

    public class Photo{

        private String url;

        public String getUrl() {
            return url;
        }
    }

    public class Timings{

        /**
         * Every field is text, including is_open_on_day and the open and close times; no time
         * parsing or open-now check happens here.
         */
        private String day,open_time,close_time,is_open_on_day;

        public String getDay() {
            return day;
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
