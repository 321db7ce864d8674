package com.solvitec.workingdom.bookSeat;

/**
 * One booking-duration choice: name holds the amount as text and unit its unit
 * (e.g. "Hours", "Minutes").
 */
public class PlanModel {
    private String name;
    private String unit;
    private int differentiatingLayoutValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDifferentiatingLayoutValue(int differentiatingLayoutValue) {
        this.differentiatingLayoutValue = differentiatingLayoutValue;
    }
}
