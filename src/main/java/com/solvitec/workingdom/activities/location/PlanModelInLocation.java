/*
 * Holds one plan read by Gson from a location's data and exposes it through getters only, so every
 * value comes from deserialization.
 */
package com.solvitec.workingdom.activities.location;

import com.google.gson.annotations.SerializedName;

public class PlanModelInLocation {

    private String name;
    private String description;
    private String slug;


    /**
     * Binds the JSON key "is_request_only"; if the key is absent, the field stays false.
     */
    @SerializedName("is_request_only")
    private boolean isRequestOnly;
    @SerializedName("resource_type")
    private ResourceTypeInPlanLocationModel resourceTypeInPlanLocationModel;
    /**
     * Both prices bind by field name, with old_price matching its JSON key directly; missing
     * values stay 0.0.
     */
    private double price;
    private double old_price;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public ResourceTypeInPlanLocationModel getResourceTypeInPlanLocationModel() {
        return resourceTypeInPlanLocationModel;
    }

    public double getPrice() {
        return price;
    }

    public double getOld_price() {
        return old_price;
    }

    public boolean isRequestOnly() {
        return isRequestOnly;
    }
}
