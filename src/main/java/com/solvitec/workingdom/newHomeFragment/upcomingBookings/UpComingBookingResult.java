/*
 * Gson model for one upcoming booking, mapping JSON keys to fields through their @SerializedName
 * values. The getters expose the fields, and teamName and startDate can also be overwritten after
 * parsing.
 */
package com.solvitec.workingdom.newHomeFragment.upcomingBookings;

import com.solvitec.workingdom.homeFragment.GlanceModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UpComingBookingResult {
    @SerializedName("resource_type")
    private ResourceTypeObject resourceTypeObject;
    @SerializedName("resources")
    private ArrayList<Resource> resources = new ArrayList<>();
    public ArrayList<Resource> getResources() {
        return resources;
    }
    /**
     * Start time and start date are kept as the raw strings from the JSON, and nothing here parses
     * them.
     */
    @SerializedName("start_time")
    private String startTime;

    public String getTeamSlug() {
        return teamSlug;
    }

    @SerializedName("team_slug")
    private String teamSlug;

    public ResourceTypeObject getResourceTypeObject() {
        return resourceTypeObject;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSlug() {
        return slug;
    }

    @SerializedName("slug")
    private String slug;

    @SerializedName("start_date")
    private String startDate;

    @SerializedName("team_name")
    private String teamName;
    public String getTeamName() {
        return teamName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public ArrayList<GlanceModel.Topic> getmTopicsList() {
        return mTopicsList;
    }

    /**
     * Unlike resources, this has no default, so getmTopicsList returns null when "topic" is
     * absent.
     */
    @SerializedName("topic")
    private ArrayList<GlanceModel.Topic> mTopicsList;
}
