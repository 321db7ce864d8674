/*
 * An ImageView whose measuring derives a zero dimension from the drawable's aspect ratio, so a
 * view sized on one axis only keeps the image's proportions. If this fails, for example because no
 * drawable is set or its intrinsic width or height is zero, it falls back to standard ImageView
 * measuring.
 */
package com.solvitec.workingdom.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so a normal measurement exists; the branches below overwrite it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            Drawable drawable = getDrawable();

            // Only the spec sizes are read; the measure modes play no part in the choice below.
            int imageWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int imageHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            //derive a missing dimension from the drawable's aspect ratio
            if (imageHeight == 0 && imageWidth == 0) {
                setMeasuredDimension(imageWidth, imageHeight);
            } else if (imageHeight == 0) {
                // E.g. width 300 with a 200x100 drawable gives 300*100/200 = 150; integer division
                // truncates any fraction.
                int height = imageWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                setMeasuredDimension(imageWidth, height);
            } else if (imageWidth == 0) {
                // E.g. height 100 with a 200x100 drawable gives 100*200/100 = 200.
                int width = imageHeight * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                setMeasuredDimension(width, imageHeight);
            } else {
                setMeasuredDimension(imageWidth, imageHeight);
            }
        } catch (Exception e) {
            // Reached when the drawable is null or an intrinsic size of zero divides; measures as
            // a plain ImageView.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
