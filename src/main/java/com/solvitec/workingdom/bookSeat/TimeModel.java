/*
 * Plain data holder for one bookable time slot: start and end times, the available-resource count
 * as text, and a plan access period with its unit.
 */
package com.solvitec.workingdom.bookSeat;

public class TimeModel {
    private String endTime;
    /**
     * Kept as text; PlanTimeAdapter treats exactly "0" as not available.
     */
    private String availableResource;
    /**
     * PlanTimeAdapter parses this as a 24-hour H:mm time, such as "09:30".
     */
    private String startTime;
    private int planAccessPeriod;
    private String planAccessPeriodUnit;

    public String getAvailableResource() {
        return availableResource;
    }

    public void setAvailableResource(String availableResource) {
        this.availableResource = availableResource;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getPlanAccessPeriod() {
        return planAccessPeriod;
    }

    public void setPlanAccessPeriod(int planAccessPeriod) {
        this.planAccessPeriod = planAccessPeriod;
    }

    public String getPlanAccessPeriodUnit() {
        return planAccessPeriodUnit;
    }

    public void setPlanAccessPeriodUnit(String planAccessPeriodUnit) {
        this.planAccessPeriodUnit = planAccessPeriodUnit;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
