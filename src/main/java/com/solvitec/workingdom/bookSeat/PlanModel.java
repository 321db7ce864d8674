package com.solvitec.workingdom.bookSeat;

/**
 * One booking-duration choice: name holds the amount as text and image holds its unit
 * (e.g. "Hours", "Minutes").
 */
public class PlanModel {
    private String name;
    private String image;
    private int differentiatingLayoutValue;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDifferentiatingLayoutValue(int differentiatingLayoutValue) {
        this.differentiatingLayoutValue = differentiatingLayoutValue;
    }
}
