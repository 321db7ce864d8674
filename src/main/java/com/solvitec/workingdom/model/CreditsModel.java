/*
 * Carries one entry with a name, a credits value, a validity, a URL, a description, a night-plan
 * flag and a quantity. Each field is read and written through its own accessor with no checks.
 * Unlike BookingModel, it does not implement Serializable.
 */
package com.solvitec.workingdom.model;

public class CreditsModel  {

    private String name;
    /**
     * The credits count and validityInDays are Strings, so no numeric range is enforced, while
     * quantity is an int that reads 0 until set.
     */
    private String credits;

    /**
     * Stored and returned unchanged; no code in this class reads the value or branches on it.
     */
    private String diffrentiatingValueForCouponsAndCredits;



    private String validityInDays;
    private String couponsUrl;

    private String description;
    /**
     * The setter drops the is prefix and assigns the field directly, because its parameter name
     * differs from the field name.
     */
    private boolean isNightPlan;
    private int quantity;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getValidityInDays() {
        return validityInDays;
    }

    public void setValidityInDays(String validityInDays) {
        this.validityInDays = validityInDays;
    }

    public String getDiffrentiatingValueForCouponsAndCredits() {
        return diffrentiatingValueForCouponsAndCredits;
    }

    public void setDiffrentiatingValueForCouponsAndCredits(String diffrentiatingValueForCouponsAndCredits) {
        this.diffrentiatingValueForCouponsAndCredits = diffrentiatingValueForCouponsAndCredits;
    }

    public String getCouponsUrl() {
        return couponsUrl;
    }

    public void setCouponsUrl(String couponsUrl) {
        this.couponsUrl = couponsUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isNightPlan() {
        return isNightPlan;
    }

    public void setNightPlan(boolean nightPlan) {
        isNightPlan = nightPlan;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

}
