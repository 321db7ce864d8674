/*
 * Converts density-independent pixels to whole pixels using the context's display density,
 * dropping any fractional part.
 */
package com.solvitec.workingdom.newHomeFragment.discountCustomView;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion for the discount view's attributes.
 */
public class Utils {

    /**
     * For example, 10 dp at a density of 2.75 is 27.5, which the int cast truncates to 27.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
