/*
 * One team in the team bookings response. It holds the team's identity (id, slug, name, photo),
 * its coupon and credit sharing flags, the user's level as a string, whether members may book, the
 * team's bookings and a topic list. Gson maps the snake_case keys through the annotations and the
 * other fields by their own names. The TeamBookingModel entries in team_bookings are what
 * TeamBookingsSectionAdapter renders, one row per booking.
 */
package com.solvitec.workingdom.myBookings.teamBookingModel;

import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeamResultsModel {
    private int id;
    private String slug;
    private String name;
    private String photo;

    @SerializedName("share_coupons")
    private boolean shareCoupons;

    @SerializedName("share_credits")
    private boolean shareCredits;

    @SerializedName("user_level")
    private String userLevel;

    @SerializedName("allow_members_to_book")
    private boolean allowMembersToBook;

    /**
     * Package-private, unlike the other fields. It is null when the JSON has no "team_bookings"
     * key, so check it before passing it to the adapter, whose getItemCount calls size().
     */
    @SerializedName("team_bookings")
    ArrayList<TeamBookingModel> teamBookingModelArrayList;

    @SerializedName("topic")
    ArrayList<GlanceModel.Topic> mTopicList;

    public int getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isShareCoupons() {
        return shareCoupons;
    }

    public boolean isShareCredits() {
        return shareCredits;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public boolean isAllowMembersToBook() {
        return allowMembersToBook;
    }

    public ArrayList<TeamBookingModel> getTeamBookingModelArrayList () {
        return teamBookingModelArrayList;
    }

    public ArrayList<GlanceModel.Topic> getmTopicList() {
        return mTopicList;
    }


}
