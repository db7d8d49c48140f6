/*
 * Sets each item's offsets from its adapter position: column and row come from the grid's span
 * count, the outer margins go to the first and last rows and columns, and the gaps between columns
 * are split among them so that every gap has the same total width.
 */
package com.gartelio.merchant.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a list or grid: left, top, right and bottom around the whole, vertical between rows and horizontal
 * between columns.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int verticalSpacing;
    private final int horizontalSpacing;

    public SpacingItemDecoration(int left, int top, int right, int bottom, int verticalSpacing, int horizontalSpacing) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as ones being removed, keep zero offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = 1;
        // Any other layout manager counts as one column, so every item is column 0.
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (state.getItemCount() - 1) / spanCount;
        // Example with 3 columns and horizontalSpacing 30: column 0 gets right 20, column 1 left
        // 10 and right 10, column 2 left 20; each gap between neighbours adds up to 30.
        outRect.left = column == 0 ? left : column * horizontalSpacing / spanCount;
        // With one column, column 0 is also the last, so it gets both outer margins.
        outRect.right = column == spanCount - 1
                ? right : horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
        // Rows after the first take verticalSpacing above; only the last row, found from the item
        // count, gets the bottom margin.
        outRect.top = row == 0 ? top : verticalSpacing;
        outRect.bottom = row == lastRow ? bottom : 0;
    }
}
