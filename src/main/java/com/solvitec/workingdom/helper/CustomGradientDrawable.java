/*
 * Builds a new left-to-right gradient from color1 to color2 with rounded corners on each call.
 */
package com.solvitec.workingdom.helper;

import android.graphics.drawable.GradientDrawable;

public class CustomGradientDrawable {

    public static GradientDrawable getGradient(int color1, int color2){
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color1, color2});
        // The radius is in raw pixels, not dp.
        gradientDrawable.setCornerRadius(12);
        return  gradientDrawable;
    }

}
