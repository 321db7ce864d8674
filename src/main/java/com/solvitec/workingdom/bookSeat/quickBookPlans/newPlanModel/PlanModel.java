/*
 * Gson-populated description of one bookable plan, with its price, access period and request-only
 * flag, linking to its PlanResourceType and a list of per-day PlanTimingsModel entries. Fields
 * without @SerializedName take JSON keys equal to their names, and there are no setters, so values
 * come only from deserialization.
 */
package com.solvitec.workingdom.bookSeat.quickBookPlans.newPlanModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable covers the whole object graph because both nested types also implement
 * Serializable.
 */
public class PlanModel implements Serializable {

    private int id;
    private String name;
    private String slug;
    /**
     * Prices are kept as the raw JSON strings; nothing here parses them.
     */
    private String price;
    private String description;

    @SerializedName("access_period")
    private int accessPeriod;

    @SerializedName("access_period_unit")
    private String accessPeriodUnit;

    @SerializedName("resource_type")
    private PlanResourceType planResourceType;

    @SerializedName("timings")
    private ArrayList<PlanTimingsModel> planTimingsModelArrayList;

    @SerializedName("is_request_only")
    private boolean isRequestOnly;

    @SerializedName("old_price")
    private String oldPrice;


    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public int getAccessPeriod() {
        return accessPeriod;
    }

    public String getAccessPeriodUnit() {
        return accessPeriodUnit;
    }

    public PlanResourceType getPlanResourceType() {
        return planResourceType;
    }

    /**
     * Returns the held list itself, so changes made by callers alter this plan.
     */
    public ArrayList<PlanTimingsModel> getPlanTimingsModelArrayList() {
        return planTimingsModelArrayList;
    }

    public boolean isRequestOnly() {
        return isRequestOnly;
    }

    public String getOldPrice() {
        return oldPrice;
    }
}
