package com.solvitec.workingdom.activities.location;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo of a resource type; also built by hand for the photo viewer, so it travels in
 * bundles.
 */
public class PlanPhotosInResourceTypeInPlanLocationModel implements Serializable {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
