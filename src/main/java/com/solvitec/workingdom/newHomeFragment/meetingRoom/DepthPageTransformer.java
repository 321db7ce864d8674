/*
 * ViewPager transformer: a page at position 0 or below is shown unchanged. A page entering from
 * the right is held in place, fading and shrinking toward 75% scale, and pages beyond ±1 are
 * hidden.
 */
package com.solvitec.workingdom.newHomeFragment.meetingRoom;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1){
            view.setAlpha(0);

        } else if(position <= 0){
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if(position <= 1){
            view.setAlpha(1 - position);

            // The negative translation cancels the pager's own offset. At position 0.5 this gives
            // alpha 0.5, a shift of half the width, and a scale of 0.75 + 0.25 * 0.5 = 0.875.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else{
            view.setAlpha(0);
        }
    }
}
