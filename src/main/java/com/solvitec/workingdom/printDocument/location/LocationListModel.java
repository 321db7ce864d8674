/*
 * Holds one row for the location picker, with plain getters and setters and no validation. The
 * differentiating value decides how LocationListAdapter renders and reports the row: 1 gives the
 * plain variant carrying slug, photo and address, and any other value gives the credit-count
 * variant. Unset ints default to 0, so a row that never gets setDifferentiatingValue falls into
 * the credit variant.
 */
package com.solvitec.workingdom.printDocument.location;

public class LocationListModel {
    private String locationName;

    private int locationId;
    /**
     * Shown in parentheses after the name in the credit variant and returned as the credits value
     * on a tap.
     */
    private int locationNumberOfCredits;
    /**
     * The adapter compares this only against 1; any other number behaves like 0.
     */
    private int differentiatingValue;
    private String locationSlug;
    private String resourceName;
    private String resourceSlug;
    private String locationPhoto;
    private String locationAddress;


    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public int getLocationNumberOfCredits() {
        return locationNumberOfCredits;
    }

    public void setLocationNumberOfCredits(int locationNumberOfCredits) {
        this.locationNumberOfCredits = locationNumberOfCredits;
    }

    public int getDifferentiatingValue() {
        return differentiatingValue;
    }

    public void setDifferentiatingValue(int differentiatingValue) {
        this.differentiatingValue = differentiatingValue;
    }

    public String getLocationSlug() {
        return locationSlug;
    }

    public void setLocationSlug(String locationSlug) {
        this.locationSlug = locationSlug;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public String getResourceSlug() {
        return resourceSlug;
    }

    public void setResourceSlug(String resourceSlug) {
        this.resourceSlug = resourceSlug;
    }

    public String getLocationPhoto() {
        return locationPhoto;
    }

    public void setLocationPhoto(String locationPhoto) {
        this.locationPhoto = locationPhoto;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }
}
