/*
 * Builds a vertical layout holding a white Skip label on a hollow outline background, and paints a
 * rounded rectangle, inset by the view's padding, behind it. setColor sets that rectangle's color
 * and redraws.
 */
package com.solvitec.workingdom.tour;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvitec.workingdom.R;

public class SkipButtonView extends LinearLayout {
    private RectF mRect;
    private Paint mPaint;
    int[] location = new int[2];

    public SkipButtonView(Context context) {
        super(context);
        // Converts dp to pixels: the 14 dp side padding becomes 28 px at density 2.0, while the 20
        // px top and bottom padding are not scaled.
        final float scale = context.getResources().getDisplayMetrics().density;

        // LinearLayout skips onDraw by default, so this is needed for the rectangle to be painted.
        setWillNotDraw(false);
        setOrientation(LinearLayout.VERTICAL);

        mRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        int edgePadding = (int) (14 * scale);
        TextView tv = new TextView(context);
        tv.setText("Skip");
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setGravity(android.view.Gravity.CENTER);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setBackground(getResources().getDrawable(R.drawable.hollow_white_path));

        tv.setPadding(edgePadding, 20, edgePadding, 20);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getLocationOnScreen(location);
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Drawn before the children, so the rectangle sits under the label, with 12 px corner
        // radii, in the paint's default black until setColor is called.
        canvas.drawRoundRect(mRect, 12, 12, mPaint);
    }

    public void setColor(int color) {
        mPaint.setAlpha(255);
        mPaint.setColor(color);
        invalidate();
    }
}
