/*
 * Maps the glance reply onto typed lists of benefits, plans, pre-book locations, bookings, events,
 * team bookings and closed locations, plus a location list, a subscription-dialog string and a
 * discount object. Gson fills the private fields through their @SerializedName keys. The getters
 * return the same list objects, not copies, so a caller that changes a list changes the model.
 * Nested classes give each array element its shape: MRPlans and DailyPlans reuse Plan, and
 * TeamBookings reuses Bookings and adds a team.
 */
package com.solvitec.workingdom.homeFragment;

import com.google.gson.annotations.SerializedName;
import com.solvitec.workingdom.membershipBenefits.Benefits;
import com.solvitec.workingdom.model.DummyDiscountModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson model of the home screen's "glance" reply (core/glance/). The home adapter calls size() on
 * every list without a check, so lists default to empty when their key is absent; "location" may
 * be null.
 */
public class GlanceModel {

    /**
     * Starts empty, so an absent key leaves an empty list. An explicit JSON null in the reply
     * still replaces it with null, because Gson assigns null to non-primitive fields.
     */
    @SerializedName("benefits")
    private ArrayList<Benefits> benefitsArrayList = new ArrayList<>();

    @SerializedName("location")
    private ArrayList<Locations> location;

    /**
     * Kept as the raw string from the reply and never checked here; it is null when the key is
     * absent.
     */
    @SerializedName("show_subscription_dialog_from")
    private String showSubscriptionDialogFrom;

    @SerializedName("mr_plans")
    private ArrayList<MRPlans> mrPlansArrayList = new ArrayList<>();

    @SerializedName("pre_book_locations")
    private ArrayList<PreBookLocation> preBookLocations = new ArrayList<>();

    @SerializedName("daily_plans")
    private ArrayList<DailyPlans> dailyPlansArrayList = new ArrayList<>();

    @SerializedName("bookings")
    private ArrayList<Bookings> bookingsArrayList = new ArrayList<>();

    @SerializedName("events")
    private ArrayList<Events> eventsArrayList = new ArrayList<>();

    @SerializedName("team_bookings")
    private ArrayList<TeamBookings> teamBookingsArrayList = new ArrayList<>();

    /**
     * A single object rather than a list, so it has no empty default and is null when the reply
     * omits the key.
     */
    @SerializedName("dummy_discount")
    private DummyDiscountModel dummyDiscountModel;

    /**
     * Like the other defaulted lists, only the names of closed locations are kept, and the list is
     * empty when the key is missing.
     */
    @SerializedName("closed_locations")
    private ArrayList<ClosedLocations> closedLocations = new ArrayList<>();

    public ArrayList<Benefits> getBenefitsArrayList() {
        return benefitsArrayList;
    }

    public ArrayList<Locations> getLocation() {
        return location;
    }

    public String getShowSubscriptionDialogFrom() {
        return showSubscriptionDialogFrom;
    }

    public ArrayList<MRPlans> getMrPlansArrayList() {
        return mrPlansArrayList;
    }

    public ArrayList<PreBookLocation> getPreBookLocations() {
        return preBookLocations;
    }

    public ArrayList<DailyPlans> getDailyPlansArrayList() {
        return dailyPlansArrayList;
    }

    public ArrayList<Bookings> getBookingsArrayList() {
        return bookingsArrayList;
    }

    public ArrayList<Events> getEventsArrayList() {
        return eventsArrayList;
    }

    public ArrayList<TeamBookings> getTeamBookingsArrayList() {
        return teamBookingsArrayList;
    }

    public DummyDiscountModel getDummyDiscountModel() {
        return dummyDiscountModel;
    }

    public ArrayList<ClosedLocations> getClosedLocations() {
        return closedLocations;
    }

    /**
     * IoT topic of a booking ({id, topic}); travels in the scanner's TOPIC_LIST extra.
     */
    public static class Topic implements Serializable {
        private String id;
        private String topic;

        /**
         * The public no-argument constructor lets Gson build a Topic, and lets other code create
         * an empty one and fill it through the setters. Topic is Serializable, so an ArrayList of
         * topics can travel as a single Serializable extra.
         */
        public Topic() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }

    /**
     * The member's location(s); the first one is opened from the home location card.
     */
    public static class Locations {
        private String name;
        private String slug;
        private String start_bookings_from;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getStart_bookings_from() {
            return start_bookings_from;
        }
    }

    public static class ClosedLocations {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Nested inside PreBookLocation. Any of its fields may be null when the reply omits it, and
     * PreBookLocationAdapter checks that the address itself is non-null before reading the city.
     */
    public static class Address {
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
     * A location open for pre-booking (same shape as the pager's pre-book locations).
     */
    public static class PreBookLocation {
        private String name;
        /**
         * The field is camelCase but read from "start_bookings_from", the same key that Locations
         * and EventLocation use.
         */
        @SerializedName("start_bookings_from")
        private String startBookingFrom;
        private Address address;
        private String photo;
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
     * A plan card (meeting-room plans and daily plans share this shape).
     */
    public static class Plan {
        private String name;
        private String photo;
        private String slug;
        @SerializedName("location_slug")
        private String locationSlug;
        @SerializedName("location_name")
        private String locationName;
        /**
         * The price, like the access periods below, arrives as text and is not parsed into a
         * number here.
         */
        private String price;
        @SerializedName("access_period")
        private String accessPeriod;
        @SerializedName("access_period_unit")
        private String accessPeriodUnit;
        /**
         * A primitive, so a missing key, or a JSON null, leaves it false instead of failing. The
         * partial-access period and unit are separate strings that may be null.
         */
        @SerializedName("is_partial_access")
        private boolean isPartialAccessPlan;
        @SerializedName("partial_access_period")
        private String partialAccessPeriod;
        @SerializedName("partial_access_period_unit")
        private String partialAccessPeriodUnit;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSlug() {
            return slug;
        }

        public String getLocationSlug() {
            return locationSlug;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getPrice() {
            return price;
        }

        public String getAccessPeriod() {
            return accessPeriod;
        }

        public String getAccessPeriodUnit() {
            return accessPeriodUnit;
        }

        public boolean isPartialAccessPlan() {
            return isPartialAccessPlan;
        }

        public String getPartialAccessPeriod() {
            return partialAccessPeriod;
        }

        public String getPartialAccessPeriodUnit() {
            return partialAccessPeriodUnit;
        }
    }

    /**
     * Adds no fields. It gives the "mr_plans" list its own element type while sharing every key
     * with Plan.
     */
    public static class MRPlans extends Plan {
    }

    /**
     * Adds no fields, like MRPlans, so "daily_plans" entries are read with Plan's keys.
     */
    public static class DailyPlans extends Plan {
    }

    public static class EventLocation {
        private String name;
        private String slug;
        @SerializedName("start_bookings_from")
        private String startBookingFrom;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getStartBookingFrom() {
            return startBookingFrom;
        }
    }

    public static class Events {
        private String name;
        private String schedule;
        private String banner;
        private String slug;
        /**
         * A primitive, so an event whose reply lacks the key reads as not invite-only.
         */
        @SerializedName("is_invite_only")
        private boolean isInviteOnly;
        /**
         * A nested object rather than a slug, so it is null when the event has no location in the
         * reply.
         */
        private EventLocation location;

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

        public boolean isInviteOnly() {
            return isInviteOnly;
        }

        public EventLocation getLocation() {
            return location;
        }
    }

    public static class BookingLocation {
        private String name;
        private String slug;
        /**
         * Latitude and longitude are strings. A caller must parse them before using them as
         * numbers, and either may be null.
         */
        private String latitude;
        private String longitude;

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }

    /**
     * Plan or coupon of a booking; only the name is read.
     */
    public static class Named {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ResourceType {
        private String name;
        /**
         * Defaults to empty, so a resource type sent without photos gives an empty list and not
         * null.
         */
        @SerializedName("photos")
        private ArrayList<Photo> photosArrayList = new ArrayList<>();

        public String getName() {
            return name;
        }

        public ArrayList<Photo> getPhotosArrayList() {
            return photosArrayList;
        }
    }

    /**
     * One of the member's bookings. A booking has a plan or, when plan is null, a coupon.
     * Dates are yyyy-MM-dd, times H:mm.
     */
    public static class Bookings {
        private String slug;
        private BookingLocation location;
        /**
         * The status is kept as the server's raw string. Nothing here maps it to fixed values.
         */
        @SerializedName("booking_status")
        private String bookingStatus;
        @SerializedName("plan")
        private Named bookingPlan;
        @SerializedName("coupon")
        private Named couponBooking;
        /**
         * A primitive int, so a missing "units_required" reads as 0.
         */
        @SerializedName("units_required")
        private int unitsRequired;
        @SerializedName("resource_type")
        private ResourceType bookingResourceType;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("end_date")
        private String endDate;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;
        /**
         * Has no default, unlike the photos list, so getmTopicsList() returns null when a booking
         * carries no "topic" key.
         */
        @SerializedName("topic")
        private ArrayList<Topic> mTopicsList;

        public String getSlug() {
            return slug;
        }

        public BookingLocation getLocation() {
            return location;
        }

        public String getBooking_status() {
            return bookingStatus;
        }

        public Named getBookingPlan() {
            return bookingPlan;
        }

        public Named getCouponBooking() {
            return couponBooking;
        }

        public int getUnits_required() {
            return unitsRequired;
        }

        public ResourceType getBookingResourceType() {
            return bookingResourceType;
        }

        public String getStart_date() {
            return startDate;
        }

        public String getEnd_date() {
            return endDate;
        }

        public String getStart_time() {
            return startTime;
        }

        public String getEnd_time() {
            return endTime;
        }

        public ArrayList<Topic> getmTopicsList() {
            return mTopicsList;
        }
    }

    public static class Team {
        private String name;
        /**
         * The JSON "slug" is read into teamSlug, so the team's slug is reached through
         * getTeamSlug().
         */
        @SerializedName("slug")
        private String teamSlug;

        public String getName() {
            return name;
        }

        public String getTeamSlug() {
            return teamSlug;
        }
    }

    /**
     * A booking made for one of the member's teams. A slug of "DUMMY_BOOKING" is a placeholder.
     */
    public static class TeamBookings extends Bookings {
        /**
         * Gson also fills the inherited Bookings fields from the same JSON object. A team booking
         * therefore carries slug, location, dates and topics alongside its team, which may be null
         * when absent.
         */
        private Team team;

        public Team getTeam() {
            return team;
        }
    }
}
