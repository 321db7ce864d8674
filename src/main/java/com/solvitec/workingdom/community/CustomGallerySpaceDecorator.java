/*
 * Adds even spacing around RecyclerView items: left, right and bottom always get space pixels.
 * Only the items at layout positions 0, 1 and 2 also get top space, so later items rely on the
 * bottom gap of the item above.
 */
package com.solvitec.workingdom.community;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CustomGallerySpaceDecorator extends RecyclerView.ItemDecoration {

    private int space;

    public CustomGallerySpaceDecorator(int space) {
        this.space=space;
    }
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left=space;
        outRect.right=space;
        outRect.bottom=space;

        // Layout position, not adapter position, decides which items count as the first three.
        if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1 || parent.getChildLayoutPosition(view) == 2 )
        {
            outRect.top=space;

        } else {
            outRect.top=0;
        }
    }
}
