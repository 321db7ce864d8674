/*
 * Reads the screen size class from the current configuration and returns it as one of four words.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Names the screen size bucket: "small", "normal", "large" or "xlarge".
 */
public class CheckScreenSize {

    public static String getSizeName(Context context) {
        // The mask keeps only the size bits, because screenLayout packs other flags alongside
        // them.
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            // Both NORMAL and UNDEFINED land here, so some word is always returned.
            default:
                return "normal";
        }
    }
}
