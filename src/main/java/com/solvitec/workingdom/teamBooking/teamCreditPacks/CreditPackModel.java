/*
 * Holds one credit pack as Gson reads it from JSON. Each @SerializedName maps a snake_case key
 * onto a camelCase field, and id, slug, name and price bind by their own names. The class has no
 * setters, so values come only from deserialization.
 */
package com.solvitec.workingdom.teamBooking.teamCreditPacks;

import com.google.gson.annotations.SerializedName;

public class CreditPackModel {

    private int id;
    private String slug;
    private String name;
    @SerializedName("num_credits")
    private int numCredits;
    /**
     * Kept as a bare int, with its unit held separately in priceUnit.
     */
    private int price;
    @SerializedName("price_unit")
    private String priceUnit;
    @SerializedName("validity_in_days")
    private int validityInDays;
    @SerializedName("service")
    private Service service;
    @SerializedName("is_transferrable")
    private boolean isTransferrable;
    @SerializedName("is_enabled")
    private boolean isEnabled;
    @SerializedName("location_slug")
    private String  locationSlug;

    public int getId() {
        return id;
    }
    public String getSlug() {
        return slug;
    }
    public String getName() {
        return name;
    }
    public int getNumCredits() {
        return numCredits;
    }
    public int getPrice() {
        return price;
    }
    public String getPriceUnit() {
        return priceUnit;
    }
    public int getValidityInDays() {
        return validityInDays;
    }
    public Service getService() {
        return service;
    }
    /**
     * Reads the boolean bound from the "is_transferrable" key.
     */
    public boolean isTransferrable() {
        return isTransferrable;
    }
    public boolean isEnabled() {
        return isEnabled;
    }
    public String getLocationSlug() {
        return locationSlug;
    }
}
