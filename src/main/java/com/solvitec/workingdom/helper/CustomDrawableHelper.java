/*
 * Builds shape drawables (left-rounded, right-rounded or rectangular) tinted either with the
 * secondary tint color from TenantSettings or with white. Each method loads its resource through
 * ResourcesCompat with no theme, applies a SRC_ATOP color filter and returns the drawable, or null
 * when the resource could not be loaded. No state is kept between calls; the tenant color is read
 * from a new TenantSettings on every call, so a changed setting only affects drawables built
 * afterwards.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import com.solvitec.workingdom.R;

/**
 * This file returns a color tinted drawable
 */

public class CustomDrawableHelper {

    /**
     * Left-rounded shape in the tenant secondary color.
     */
    public static Drawable leftRoundColoredDrawable(Context context){
        int color = new TenantSettings(context).getSecondaryTintColor();
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.left_round_corners, null);
        if (drawable != null) {
            // SRC_ATOP paints the color only where the shape already has pixels, so the rounded
            // corners and any transparent areas stay transparent.
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * Right-rounded shape in the tenant secondary color; same load-then-filter steps as the left
     * variant.
     */
    public static Drawable rightRoundColoredDrawable(Context context){
        int color = new TenantSettings(context).getSecondaryTintColor();
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.right_round_corners, null);
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * Rectangular shape in the tenant secondary color.
     */
    public static Drawable rectangularColoredDrawable(Context context){
        int color = new TenantSettings(context).getSecondaryTintColor();
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.black_shape, null);
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * White variants use a fixed color and never touch TenantSettings, so they need no tenant
     * data.
     */
    public static Drawable rectangularWhiteDrawable(Context context){
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.black_shape, null);
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * Loads the same rectangular resource and applies the tenant secondary color.
     */
    public static Drawable rectangularWhiteColoredDrawable(Context context){
        int color = new TenantSettings(context).getSecondaryTintColor();
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.black_shape, null);
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * Right-rounded shape filled white.
     */
    public static Drawable rightWhiteDrawable(Context context){
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.right_round_corners, null);
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }

    /**
     * Left-rounded shape filled white.
     */
    public static Drawable leftWhiteDrawable(Context context){
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.left_round_corners, null);
        if (drawable != null) {
            drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
        }
        return drawable;
    }
}
