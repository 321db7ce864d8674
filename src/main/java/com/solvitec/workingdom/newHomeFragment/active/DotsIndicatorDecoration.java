/*
 * getItemOffsets reserves indicatorHeight of empty space under every item, and onDrawOver paints
 * the dots into that space after the children are drawn, with the row centred across the
 * RecyclerView's width. The active dot is looked up from the LinearLayoutManager on every draw, so
 * it follows scrolling without any stored position. Both paints are configured once in the
 * constructor and reused for every draw.
 */
package com.solvitec.workingdom.newHomeFragment.active;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws one dot per item under a horizontal list: the dot of the first visible item is filled,
 * the others are outlined. Reserves indicatorHeight pixels below the items.
 */
public class DotsIndicatorDecoration extends RecyclerView.ItemDecoration {

    private final int radius;
    private final int padding;
    private final int indicatorHeight;
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param radius          dot radius in px
     * @param padding         space between dot centres' edges in px
     * @param indicatorHeight height of the strip under the items in px
     */
    public DotsIndicatorDecoration(int radius, int padding, int indicatorHeight,
                                   @ColorInt int colorInactive, @ColorInt int colorActive) {
        this.radius = radius;
        this.padding = padding;
        this.indicatorHeight = indicatorHeight;
        inactivePaint.setStyle(Paint.Style.STROKE);
        // Inactive dots are drawn as 2 px outlines in the inactive colour.
        inactivePaint.setStrokeWidth(2);
        inactivePaint.setColor(colorInactive);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(colorActive);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter there is no item count, so nothing is drawn.
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        // The width is all dot diameters plus the gaps between them. With radius 4, padding 6 and
        // 3 items: 24 + 12 = 36. Math.max stops zero items from giving a negative width.
        int totalWidth = 2 * radius * itemCount + Math.max(0, itemCount - 1) * padding;
        // startX is the centre of the first dot. A 300 px wide list gives (300 - 36) / 2 + 4 =
        // 136.
        float startX = (parent.getWidth() - totalWidth) / 2f + radius;
        // The dots sit in the middle of the reserved strip: with height 200 and an indicatorHeight
        // of 20, y = 190.
        float y = parent.getHeight() - indicatorHeight / 2f;

        int activePosition = RecyclerView.NO_POSITION;
        // With any other layout manager, activePosition stays NO_POSITION and every dot is drawn
        // outlined.
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            // When no item is fully visible, for example mid-swipe, the dot of the first partly
            // visible item is filled instead.
            if (activePosition == RecyclerView.NO_POSITION) {
                activePosition = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }

        for (int i = 0; i < itemCount; i++) {
            // Each dot is one diameter plus padding further right: 136, 150 and 164 in the
            // example, so the last dot ends at 168, which is 132 + 36.
            float x = startX + i * (2 * radius + padding);
            c.drawCircle(x, y, radius, i == activePosition ? activePaint : inactivePaint);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set, and it applies to every item, which makes a horizontal
        // list taller by indicatorHeight.
        outRect.bottom = indicatorHeight;
    }
}
