package com.solvitec.workingdom.helper;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing between list items. In a grid, whatever the type, a card is spaced from the card beside
 * it in its row and from the one before it in its column; the space between two spans is split
 * between them, so every span comes out equally wide. In a list, type 0 spaces along the list's own
 * direction (left when laid out horizontally, top otherwise), any other type spaces to the left.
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
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            int spans = grid.getSpanCount();
            int span = grid.getSpanSizeLookup().getSpanIndex(position, spans);
            int before = span * spacing / spans;
            int after = spacing - (span + 1) * spacing / spans;
            int across = grid.getSpanSizeLookup().getSpanGroupIndex(position, spans) > 0 ? spacing : 0;
            if (grid.getOrientation() == RecyclerView.VERTICAL) outRect.set(before, across, after, 0);
            else outRect.set(across, before, 0, after);
            return;
        }
        if (position == 0) return;
        boolean horizontal = manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
        if (type == 0 && !horizontal) outRect.top = spacing;
        else outRect.left = spacing;
    }
}
