/*
 * Smoothly scrolls a RecyclerView so that an item ends up centred rather than just visible.
 * scrollToCenter creates a LinearSmoothScroller, sets the target position and starts it on the
 * layout manager. Once the target view is laid out, onTargetFound replaces the default alignment
 * with the distance from the view's centre to the container's centre on each scrollable axis.
 * Scroll speed is set to a fixed number of milliseconds per inch. Nothing happens when the layout
 * manager cannot supply scroll vectors.
 */
package com.solvitec.workingdom.helper;

import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewPosition {

    //constants
    private static final float MILLISECONDS_PER_INCH = 70f;
    /**
     * Indexes into the two-element distance array.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;
    private static final int DIMENSION = 2;

    public static void scrollToCenter(LinearLayoutManager recyclerLayoutManager, RecyclerView recyclerView, int position) {
        LinearSmoothScroller linearSmoothScroller = createSnapScroller(recyclerView, recyclerLayoutManager);
        // Null means the layout manager provides no scroll vectors, so no scroll is started.
        if (linearSmoothScroller != null) {
            linearSmoothScroller.setTargetPosition(position);
            recyclerLayoutManager.startSmoothScroll(linearSmoothScroller);
        }
    }

    /***
     *
     * Creates a Smooth Scroller
     * @return	SmoothScroller
     */
    @SuppressWarnings("JavadocReference")
    private static LinearSmoothScroller createSnapScroller(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager){
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                // A positive value means the target's centre lies past the container's centre, so
                // content moves toward the start.
                int[] snapDistances = calculateDistanceToFinalSnap(layoutManager, targetView);
                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                // Time depends on the larger axis distance; an already-centred view gives distance
                // 0 and time 0, so the default action is kept.
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
                // At 420 dpi this is 70/420, about 0.167 ms per pixel, so 1000 px takes about 167
                // ms before deceleration is applied.
                return MILLISECONDS_PER_INCH/displayMetrics.densityDpi;
            }
        };
    }

    /***
     *
     * Computes the scroll distances needed to center the target view in the RV
     *
     * @param layoutManager RV layout manager
     * @param targetView View to be snapped to
     * @return horizontal and vertical distances
     */
    private static int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView){
        int[] out = new int[DIMENSION];
        // An axis the manager cannot scroll keeps its entry at 0.
        if (layoutManager.canScrollHorizontally()) {
            out[HORIZONTAL] = distanceToCenter(layoutManager, targetView, OrientationHelper.createHorizontalHelper(layoutManager));
        }
        if (layoutManager.canScrollVertically()) {
            out[VERTICAL] = distanceToCenter(layoutManager, targetView, OrientationHelper.createVerticalHelper(layoutManager));
        }
        return out;
    }

    /***
     *
     * Method for determining the distance between the center of the target view and the center of the RV
     */
    private static int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper){
        // E.g. a child starting at 500 and 200 wide has centre 600; with start padding 20 and
        // total space 800 the container centre is 420, giving a distance of 180.
        final int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView)/2);
        final int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace()/2);
        } else {
            // Without clip-to-padding the centre is taken over the full extent, padding included.
            containerCenter = helper.getEnd()/2;
        }
        return (childCenter - containerCenter);
    }
}
