package com.solvitec.workingdom.helper;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.solvitec.workingdom.R;

/**
 * Load and show Images from network using Glide
 */
public class LoadImage {

    /**
     * Load image from network
     * @param imageView Imageview
     * @param imageUrl URL of the image
     * @param context context
     */
    public static void loadImageView(ImageView imageView, String imageUrl, Context context) {

        //Animates the image from 0f alpha to 1f alpha
        ViewPropertyTransition.Animator animationObject = view -> {

            // Alpha is reset first so the 100 ms fade always starts from invisible.
            view.setAlpha(0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeAnim.setDuration(100);
            fadeAnim.start();
        };

        // A half-resolution thumbnail may appear first; the placeholder shows until any image
        // arrives, and the fade runs when it is set.
        Glide.with(context)
                .load(imageUrl)
                .thumbnail(0.5f)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .placeholder(R.drawable.solvitec_placeholder)
                .transition(GenericTransitionOptions.with(animationObject))
                .into(imageView);
    }

    /**
     * Letter tile from the uppercased first character of displayName, which must be non-empty;
     * fontSize is in pixels.
     */
    public static Drawable  SetTextDrawable(String displayName,int color,int textColor){
        TextDrawable drawable= TextDrawable.builder()
                .beginConfig()
                .textColor(textColor)
                .fontSize(80) /* size in px */
                .endConfig()
                .buildRect(displayName.substring(0, 1).toUpperCase(), color);
        return drawable;
    }
}
