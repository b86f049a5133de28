/*
 * Turns the dp spacings into pixels with the display density on every layout pass. Each item gets
 * half the gap on each side. With odd pixel totals, the extra pixel goes to the right and bottom,
 * so two neighbours always add up to the full gap.
 */
package com.ixvevel.beautycamera.editor.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts horizontalSpacing dp between items side by side and verticalSpacing dp between rows; half
 * of each goes on either side of an item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        int horizontal = Math.round(horizontalSpacing * density);
        int vertical = Math.round(verticalSpacing * density);
        // Example: 3 dp at density 1.5 is 4.5, which Math.round makes 5, giving 2 on the left and
        // 3 on the right; 3 dp at density 2.625 rounds to 8, giving 4 and 4.
        outRect.set(horizontal / 2, vertical / 2, horizontal - horizontal / 2, vertical - vertical / 2);
    }
}
