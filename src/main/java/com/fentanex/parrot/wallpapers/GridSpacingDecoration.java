/*
 * Converts a dp spacing to whole pixels once, then gives every cell that many pixels on all four
 * sides, so neighbouring cells end up two spacings apart.
 */
package com.fentanex.parrot.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts the given spacing, in dp, around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int spacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The cast truncates: 4 dp at density 2.0 gives 8 px, while 1.5 dp at density 1.5 gives
        // 2.25, so 2 px.
        spacing = (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
