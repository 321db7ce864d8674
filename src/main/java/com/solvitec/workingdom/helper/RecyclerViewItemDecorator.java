package com.solvitec.workingdom.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between list items: type 0 spaces along the list's own direction (left when laid out
 * horizontally, top otherwise), any other type spaces to the left.
 */
public class RecyclerViewItemDecorator extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int type;

    public RecyclerViewItemDecorator(int spacing) {
        this(spacing, 0);
    }

    public RecyclerViewItemDecorator(int spacing, int type) {
        this.spacing = spacing;
        this.type = type;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) return;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (type == 0 && !horizontal) outRect.top = spacing;
        else outRect.left = spacing;
    }
}
