/*
 * Holds one team credit-pack record as plain serializable fields, each with a getter and setter
 * and no other logic, so values come back exactly as they were stored. Dates, flags and text stay
 * as strings and are never parsed or checked here, and the four int fields read as 0 until they
 * are set.
 */
package com.solvitec.workingdom.teamBooking;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so the runtime computes one from the
 * class's shape.
 */
public class TeamBookingCreditModel implements Serializable {
    /**
     * validFrom and validTill are kept as raw text, and any date parsing or comparison is left to
     * the code that reads them.
     */
    private String creditPackName,image,validFrom,validTill;
    /**
     * isUsable and isTransferable are strings rather than booleans, so readers must compare their
     * text instead of testing them directly.
     */
    private String locationName,sourceOfBooking,assignedOn,isUsable,isTransferable,teamSlug,serviceName;
    /**
     * remainingAmount and numberOfCredit are stored independently, and nothing here keeps the
     * remainder within the total or above zero.
     */
    private int id,remainingAmount,numberOfCredit,teamId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreditPackName() {
        return creditPackName;
    }

    public void setCreditPackName(String creditPackName) {
        this.creditPackName = creditPackName;
    }

    public String getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRemainingAmount() {
        return remainingAmount;
    }

    public void setRemainingAmount(int remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getNumberOfCredit() {
        return numberOfCredit;
    }

    public void setNumberOfCredit(int numberOfCredit) {
        this.numberOfCredit = numberOfCredit;
    }

    public String getSourceOfBooking() {
        return sourceOfBooking;
    }

    public void setSourceOfBooking(String sourceOfBooking) {
        this.sourceOfBooking = sourceOfBooking;
    }

    public String getAssignedOn() {
        return assignedOn;
    }

    public void setAssignedOn(String assignedOn) {
        this.assignedOn = assignedOn;
    }

    public String getIsUsable() {
        return isUsable;
    }

    public void setIsUsable(String isUsable) {
        this.isUsable = isUsable;
    }

    public String getIsTransferable() {
        return isTransferable;
    }

    public void setIsTransferable(String isTransferable) {
        this.isTransferable = isTransferable;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
