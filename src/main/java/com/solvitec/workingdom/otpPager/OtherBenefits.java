/*
 * Data for one benefit card: a heading, a hex RGB tint without the leading "#", and a drawable
 * resource id (0 in the final placeholder entry). OtherBenefitsAdapter reads all three fields when
 * binding a card.
 */
package com.solvitec.workingdom.otpPager;

public class OtherBenefits {

    private String heading;

    private String tintColor;

    private int imageView;

    public OtherBenefits(String heading, String tintColor, int imageView) {
        this.heading = heading;
        this.tintColor = tintColor;
        this.imageView = imageView;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public int getImageView() {
        return imageView;
    }

    public void setImageView(int imageView) {
        this.imageView = imageView;
    }
}
