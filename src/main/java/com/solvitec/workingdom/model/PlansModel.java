/*
 * Describes the JSON shape of a plans listing so that Gson can turn a response into objects. The
 * top-level "results" array becomes a list of planResults, and each plan nests its resource type,
 * location, opening timings, coupon, credit-pack and service sets as the static types below. Every
 * field is bound to its JSON key by @SerializedName, so Java names can differ from the wire names.
 * Many values, prices included, are held as strings and left for callers to parse. Only
 * planResults (id, name, slug) and CouponsPhotosInPlan (url) have setters; everything else is
 * read-only once filled.
 */
package com.solvitec.workingdom.model;

import com.solvitec.workingdom.activities.TimingsModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PlansModel {
    /**
     * Starts empty. Gson builds PlansModel through its implicit no-argument constructor, so the
     * list stays empty when "results" is absent. An explicit JSON null still sets the field to
     * null.
     */
    @SerializedName("results")
    @Expose
    private ArrayList<PlansModel.planResults> plansResultList = new ArrayList<>();

    public ArrayList<planResults> getPlansResultList() {
        return plansResultList;
    }

    /**
     * One plan from "results". It implements Serializable, and Java serialization also walks every
     * nested object it holds; the nested types declared in this file implement Serializable too.
     */
    static public class planResults implements Serializable {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("old_price")
        @Expose
        private String oldPrice;
        @SerializedName("slug")
        @Expose
        private String slug;
        /**
         * Prices stay as the text Gson reads. A JSON number such as 12.50 is stored as the string
         * "12.50", so comparisons and arithmetic need parsing first.
         */
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("access_duration")
        @Expose
        private String duration;
        @SerializedName("access_period_unit")
        @Expose
        private String planDurationUnit;
        /**
         * The only numeric plan field, so a missing key leaves it at 0. The related duration and
         * unit are strings and stay null when absent.
         */
        @SerializedName("access_period")
        @Expose
        private int accessPeriod;

        @SerializedName("description")
        @Expose
        private String description;

        @SerializedName("is_overnight")
        private boolean isNightPlan;
        @SerializedName("timings")
        private ArrayList<Timings> timingsArrayList = new ArrayList<>();
        @SerializedName("resource_type")
        private resourceTypesInPlans resourceTypesInPlans;
        @SerializedName("plancoupon_set")
        private ArrayList<PlanCouponSet> planCouponSetArrayList = new ArrayList<>();
        @SerializedName("plancreditpack_set")
        private ArrayList<PlanCreditPackSet> planCreditPackSetArrayList = new ArrayList<>();
        @Expose
        @SerializedName("taxable_price")
        private String taxablePrice;
        @SerializedName("location")
        private location location;

        @SerializedName("is_request_only")
        private boolean isRequestOnly;

        /**
         * Public and also returned by getPlanServiceSet(). Both routes hand out the same list
         * object, as every list getter here does, so a caller's changes are seen by every holder
         * of this plan.
         */
        @SerializedName("planservice_set")
        public ArrayList<PlanServiceSet> planServiceSet = new ArrayList<>();

        @SerializedName("is_partial_access")
        boolean isPartialAccess;

        @SerializedName("partial_access_period")
        String partialAccessPeriod;

        @SerializedName("partial_access_period_unit")
        String partialAccessPeriodUnit;

        public location getLocation() {
            return location;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getPrice() {
            return price;
        }

        public String getDuration() {
            return duration;
        }

        public resourceTypesInPlans getResourceTypesInPlans() {
            return resourceTypesInPlans;
        }

        public String getPlanDurationUnit() {
            return planDurationUnit;
        }

        public int getAccessPeriod() {
            return accessPeriod;
        }

        public ArrayList<Timings> getTimingsArrayList() {
            return timingsArrayList;
        }

        public String getDescription() {
            return description;
        }

        public boolean isPartialAccess() {
            return isPartialAccess;
        }

        public String getPartialAccessPeriod() {
            return partialAccessPeriod;
        }

        public String getPartialAccessPeriodUnit() {
            return partialAccessPeriodUnit;
        }

        public boolean isNightPlan() {
            return isNightPlan;
        }

        public ArrayList<PlanCouponSet> getPlanCouponSetArrayList() {
            return planCouponSetArrayList;
        }

        public ArrayList<PlanCreditPackSet> getPlanCreditPackSetArrayList() {
            return planCreditPackSetArrayList;
        }

        public String getTaxablePrice() {
            return taxablePrice;
        }

        public boolean isRequestOnly() {
            return isRequestOnly;
        }

        public ArrayList<PlanServiceSet> getPlanServiceSet() {
            return planServiceSet;
        }

        public String getOldPrice() {
            return oldPrice;
        }
    }


    /**
     * Resource type attached to a plan. capacity is text while number_of_enabled_resources is an
     * int, so a missing count reads as 0 rather than null.
     */
    static public class resourceTypesInPlans implements Serializable {
        @SerializedName("photos")
        private ArrayList<CouponsPhotosInPlan> couponsPhotosList = new ArrayList<>();
        @SerializedName("slug")
        private String slug;
        @SerializedName("name")
        private String resourceName;
        @SerializedName("number_of_enabled_resources")
        private int nuberOfEnabledResource;
        @SerializedName("capacity")
        private String capacity;
        @SerializedName("is_meeting_room")
        private boolean isMeetingRoom;

        public ArrayList<CouponsPhotosInPlan> getCouponsPhotosList() {
            return couponsPhotosList;
        }

        public String getSlug() {
            return slug;
        }

        public String getResourceName() {
            return resourceName;
        }

        public int getNuberOfEnabledResource() {
            return nuberOfEnabledResource;
        }

        public String getCapacity() {
            return capacity;
        }

        public boolean isMeetingRoom() {
            return isMeetingRoom;
        }
    }

    /**
     * Holds only a service name. creditsPack uses it for its "service" key, whereas PlanServiceSet
     * takes TimingsModel.services instead.
     */
    static public class services implements Serializable {
        @SerializedName("name")
        private String serviceName;

        public String getServiceName() {
            return serviceName;
        }
    }

    /**
     * One entry of a plan's "planservice_set". id and quantity are ints and default to 0 when
     * absent; price is text.
     */
    static public class PlanServiceSet implements Serializable {
        @SerializedName("id")
        private int id;
        @SerializedName("quantity")
        private int quantity;
        @SerializedName("is_paid")
        private boolean is_paid;
        @SerializedName("price")
        private String price;
        @SerializedName("service")
        private TimingsModel.services service;

        public int getId() {
            return id;
        }

        public int getQuantity() {
            return quantity;
        }

        public boolean isIs_paid() {
            return is_paid;
        }

        public String getPrice() {
            return price;
        }

        public TimingsModel.services getService() {
            return service;
        }
    }

    static public class PlanService implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        @SerializedName("icon")
        private String icon;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * Links a plan to a credit pack. quantity is a string even though id is an int, so callers
     * must parse it before counting.
     */
    static public class PlanCreditPackSet implements Serializable {
        @SerializedName("credit_pack")
        public creditsPack creditsPack;
        @SerializedName("id")
        public int id;

        @SerializedName("quantity")
        public String quantity;

        public int getId() {
            return id;
        }

        public PlansModel.creditsPack getCreditsPack() {
            return creditsPack;
        }

        public String getQuantity() {
            return quantity;
        }
    }

    /**
     * Same layout as PlanCreditPackSet, but the nested object comes from the "coupon" key;
     * quantity is again text.
     */
    static public class PlanCouponSet implements Serializable {
        @SerializedName("coupon")
        public coupons coupons;
        @SerializedName("id")
        public int id;

        @SerializedName("quantity")
        public String quantity;

        public int getId() {
            return id;
        }

        public PlansModel.coupons getCoupons() {
            return coupons;
        }

        public String getQuantity() {
            return quantity;
        }
    }

    static public class coupons implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("slug")
        private String slug;
        @SerializedName("access_period")
        private String accessPeriod;
        @SerializedName("access_period_unit")
        private String accessPeriodUnit;
        /**
         * Uses the slimmer resourceType below, which carries only photos and a name, not
         * resourceTypesInPlans.
         */
        @SerializedName("resource_type")
        private resourceType resourceType;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getAccessPeriod() {
            return accessPeriod;
        }

        public String getAccessPeriodUnit() {
            return accessPeriodUnit;
        }

        public PlansModel.resourceType getResourceType() {
            return resourceType;
        }
    }

    static public class creditsPack implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("slug")
        private String slug;
        @SerializedName("num_credits")
        private String numCredits;
        @SerializedName("price")
        private String price;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getNumCredits() {
            return numCredits;
        }

        public String getPrice() {
            return price;
        }

        public String getValidityInDays() {
            return validityInDays;
        }

        public PlansModel.services getServices() {
            return services;
        }

        /**
         * Declared after the getters. Gson binds by field and annotation, not by position, so this
         * order has no effect on parsing.
         */
        @SerializedName("validity_in_days")
        private String validityInDays;
        @SerializedName("service")
        private services services;
    }

    static public class location implements Serializable {
        @SerializedName("slug")
        private String slug;
        @SerializedName("name")
        private String name;
        @SerializedName("address")
        private Address address;
        @SerializedName("photos")
        private ArrayList<Photos> photos = new ArrayList<>();

        public String getSlug() {
            return slug;
        }

        public Address getAddress() {
            return address;
        }

        public ArrayList<Photos> getPhotos() {
            return photos;
        }

        public String getName() {
            return name;
        }
    }

    static public class Photos implements Serializable {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    static public class Address implements Serializable {
        @SerializedName("full_address")
        private String fullAddress;

        public String getFullAddress() {
            return fullAddress;
        }
    }

    static public class Timings implements Serializable {

        @SerializedName("day")
        private String day;
        @SerializedName("day_of_week")
        private String day_of_week;
        /**
         * Kept as a string. Gson's string reading accepts a JSON boolean, so true arrives as the
         * text "true" and must be compared as text. The open and close times are likewise raw
         * text.
         */
        @SerializedName("is_open_on_day")
        private String is_open_on_day;
        @SerializedName("open_time")
        private String open_time;
        @SerializedName("close_time")
        private String close_time;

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

    static public class CouponsPhotosInPlan implements Serializable {
        String url;
        @SerializedName("slug")
        private String slug;
        @SerializedName("id")
        private String id;

        public String getSlug() {
            return slug;
        }

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Resource type nested in a coupon. It shares the "photos" mapping with resourceTypesInPlans
     * but keeps only the name beside it.
     */
    static public class resourceType implements Serializable {
        @SerializedName("photos")
        private ArrayList<CouponsPhotosInPlan> couponsPhotosList = new ArrayList<>();
        @SerializedName("name")
        private String resourceName;

        public ArrayList<CouponsPhotosInPlan> getCouponsPhotosList() {
            return couponsPhotosList;
        }

        public String getResourceName() {
            return resourceName;
        }
    }
}
