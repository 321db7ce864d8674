/*
 * Builds the overlay in code. The constructor copies the builder's settings, prepares the dim and
 * hole paints, and adds a fixed-width white message box and a Skip button as children. show()
 * attaches the overlay to the activity's decor view. Each layout pass then recomputes the target's
 * rectangle in overlay coordinates and places the message box next to it, and onDraw uses the same
 * rectangle for the hole. Taps end in onTouchEvent or in the two child click handlers, and all of
 * them go through dismiss, which removes the overlay and reports to the listener.
 */
package com.solvitec.workingdom.tour;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One step of a guided tour: dims the screen over the activity's decor view, cuts a hole (circle
 * or rectangle) around the target view and shows a message with a title, a text and a "tap to
 * continue" label, plus a Skip button. Tapping the label, or tapping as the dismiss type allows,
 * dismisses with buttonDismiss false (next step); Skip dismisses with true (the tour ends). The
 * listener receives the target view.
 */
public class BottomGuideView extends FrameLayout {

    /**
     * Translucent black in ARGB: the 0x99 alpha lets the screen show dimly through.
     */
    private static final int BACKGROUND_COLOR = 0x99000000;

    private final View target;
    private final boolean isCircle;
    private final DismissType dismissType;
    private final GuideListener guideListener;
    private final Gravity gravity;
    private final LinearLayout messageLayout;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Target bounds in this view's coordinates. They are refreshed on each layout and read by
     * onDraw, onTouchEvent and the message placement, and stay empty when there is no target.
     */
    private final RectF targetRect = new RectF();
    private final int[] location = new int[2];
    /**
     * Set by show and cleared by the first dismiss, so dismiss does nothing before show or after
     * it has already run, and the listener is told at most once per show.
     */
    private boolean isShowing;

    private BottomGuideView(Context context, Builder builder) {
        super(context);
        // A ViewGroup skips onDraw by default, and the overlay needs onDraw to paint the dim
        // layer.
        setWillNotDraw(false);
        // A software layer gives the view its own buffer, so the CLEAR paint erases only the dim
        // drawn here and the activity underneath shows through the hole.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        target = builder.targetView;
        isCircle = builder.isCircle;
        dismissType = builder.dismissType;
        guideListener = builder.guideListener;
        gravity = builder.gravity;
        dimPaint.setColor(BACKGROUND_COLOR);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        final float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels, for example 48 at density 3.0. The same value also sets the label's top
        // gap (half of it) and the Skip button's top margin (double it).
        int padding = (int) (16 * density);

        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setBackgroundColor(Color.WHITE);
        messageLayout.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(builder.title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(18);
        if (builder.titleTypeFace != null) tvTitle.setTypeface(builder.titleTypeFace);
        messageLayout.addView(tvTitle);

        TextView tvContent = new TextView(context);
        tvContent.setText(builder.contentText);
        tvContent.setTextColor(Color.DKGRAY);
        tvContent.setTextSize(14);
        if (builder.contentTypeFace != null) tvContent.setTypeface(builder.contentTypeFace);
        messageLayout.addView(tvContent);

        TextView tvContinue = new TextView(context);
        tvContinue.setText(builder.tapToContinueText);
        tvContinue.setTextColor(Color.BLACK);
        tvContinue.setTextSize(14);
        tvContinue.setGravity(android.view.Gravity.END);
        tvContinue.setPadding(0, padding / 2, 0, 0);
        tvContinue.setOnClickListener(v -> dismiss(false));
        messageLayout.addView(tvContinue, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The box is 280 dp wide (840 px at density 3.0). Its position is set in onLayout, not by
        // these params.
        LayoutParams messageParams = new LayoutParams((int) (280 * density), LayoutParams.WRAP_CONTENT);
        addView(messageLayout, messageParams);

        SkipButtonView skipButtonView = new SkipButtonView(context);
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        skipParams.setMargins(padding, padding * 2, padding, padding);
        skipButtonView.setOnClickListener(v -> dismiss(true));
        addView(skipButtonView, skipParams);
    }

    /**
     * Places the message above the target when the target sits in the lower half of the screen,
     * below it otherwise; centred horizontally (also for the other gravities).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateTargetRect();
        int width = messageLayout.getMeasuredWidth();
        int height = messageLayout.getMeasuredHeight();
        int x = (getWidth() - width) / 2;
        // Gravity start aligns the box's left edge with the target's left edge, and end aligns its
        // right edge with the target's right edge; any other value keeps the centred x.
        if (gravity == Gravity.start) x = (int) Math.max(0, targetRect.left);
        if (gravity == Gravity.end) x = (int) Math.min(getWidth() - width, targetRect.right - width);
        int y;
        // Example: on a 2000 px tall overlay, a target centred at y 1500 lies in the lower half.
        // With a target top of 1400 and a 300 px box, y becomes 1400 - 300 - 24 = 1076.
        if (targetRect.centerY() > getHeight() / 2f) {
            y = (int) (targetRect.top - height - 24);
        } else {
            y = (int) (targetRect.bottom + 24);
        }
        // Keeps the box fully on screen vertically. With no target the rectangle is all zeros, so
        // the box lands 24 px from the top.
        y = Math.max(0, Math.min(y, getHeight() - height));
        messageLayout.layout(x, y, x + width, y + height);
    }

    private void updateTargetRect() {
        if (target == null) {
            targetRect.setEmpty();
            return;
        }
        // Both positions are on-screen positions, so subtracting the overlay's own origin gives
        // the target's offset inside the overlay.
        int[] own = new int[2];
        getLocationOnScreen(own);
        target.getLocationOnScreen(location);
        float l = location[0] - own[0];
        float t = location[1] - own[1];
        targetRect.set(l, t, l + target.getWidth(), t + target.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        if (!targetRect.isEmpty()) {
            if (isCircle) {
                // The circle covers the longer side plus 12 px, so a 96 by 48 target gets a radius
                // of 48 + 12 = 60.
                float radius = Math.max(targetRect.width(), targetRect.height()) / 2f + 12;
                canvas.drawCircle(targetRect.centerX(), targetRect.centerY(), radius, clearPaint);
            } else {
                canvas.drawRect(targetRect, clearPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes the following ACTION_UP arrive here;
        // dismissal waits for the finger to lift.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            boolean inTarget = targetRect.contains(x, y);
            // Taps on the Skip button or on the continue label are taken by their click listeners
            // and do not reach this switch.
            switch (dismissType) {
                case outside:
                    if (!isInMessage(x, y)) dismiss(false);
                    break;
                case anywhere:
                    dismiss(false);
                    break;
                case targetView:
                    if (inTarget) dismiss(false);
                    break;
                case button:
                    // With button, only the continue label or Skip ends the step.
                    break;
            }
        }
        // The overlay swallows every touch so the screen below stays inactive.
        return true;
    }

    private boolean isInMessage(float x, float y) {
        // Uses the box's laid-out bounds, which share this view's coordinates with the touch
        // point.
        return x >= messageLayout.getLeft() && x <= messageLayout.getRight()
                && y >= messageLayout.getTop() && y <= messageLayout.getBottom();
    }

    /**
     * Adds the overlay on top of the activity's content. The context must be an Activity.
     */
    public void show() {
        // Adding the overlay to the decor view, not to the content view, places it above
        // everything else in the window, including the toolbar.
        ViewGroup decorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isShowing = true;
    }

    private void dismiss(boolean byButton) {
        if (!isShowing) return;
        isShowing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (guideListener != null) {
            // The listener runs after removal, so it can show the next step's overlay without two
            // overlays being attached at once.
            guideListener.onDismiss(target, byButton);
        }
    }

    /**
     * Collects one step's settings; every setter returns the builder, build() makes the view.
     */
    public static class Builder {
        private final Context context;
        private View targetView;
        private String title;
        private String contentText;
        private String tapToContinueText;
        /**
         * Defaults: automatic placement, and dismissal by tapping outside the message box.
         */
        private Gravity gravity = Gravity.auto;
        private DismissType dismissType = DismissType.outside;
        private Typeface titleTypeFace;
        private Typeface contentTypeFace;
        private GuideListener guideListener;
        private boolean isCircle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            this.targetView = view;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTapToContinueText(String tapToContinueText) {
            this.tapToContinueText = tapToContinueText;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setTitleTypeFace(Typeface typeFace) {
            this.titleTypeFace = typeFace;
            return this;
        }

        public Builder setContentTypeFace(Typeface typeFace) {
            this.contentTypeFace = typeFace;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public Builder setCircle(boolean isCircle) {
            this.isCircle = isCircle;
            return this;
        }

        /**
         * Each build makes a new view from the current settings, so one builder can be reused for
         * several steps.
         */
        public BottomGuideView build() {
            return new BottomGuideView(context, this);
        }
    }
}
