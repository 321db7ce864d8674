/*
 * Paints another view as its own content, shrunk and then stretched back, to give a blurred look.
 * Each draw renders the source into a small bitmap whose shrink factor grows with the radius. It
 * then scales that bitmap up with filtering, and the lost detail is what reads as blur.
 */
package com.solvitec.workingdom.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A background that shows a blurred, scaled-down copy of another view.
 */
public class BlurDrawable extends Drawable {

    private final View source;
    private final int radius;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurDrawable(View source, int radius) {
        this.source = source;
        // The radius is kept at 1 or more, so the scale below is always at least 4.
        this.radius = Math.max(1, radius);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int width = source.getWidth(), height = source.getHeight();
        // A view not yet laid out has zero size, so nothing is drawn until it has one.
        if (width == 0 || height == 0) return;
        // For example, radius 5 gives 5/10+1 = 1, so scale 4. Radius 25 gives 3, so scale 12: a
        // 600-pixel-wide view is drawn into 50 pixels.
        int scale = Math.max(1, radius / 10 + 1) * 4;
        // Each side is at least 1 pixel, because createBitmap rejects a zero width or height.
        Bitmap small = Bitmap.createBitmap(Math.max(1, width / scale), Math.max(1, height / scale), Bitmap.Config.ARGB_8888);
        Canvas smallCanvas = new Canvas(small);
        smallCanvas.scale(1f / scale, 1f / scale);
        source.draw(smallCanvas);
        // Filtered upscaling smooths the blocky pixels. Both bitmaps are created anew on every
        // draw.
        canvas.drawBitmap(Bitmap.createScaledBitmap(small, width, height, true), 0, 0, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
