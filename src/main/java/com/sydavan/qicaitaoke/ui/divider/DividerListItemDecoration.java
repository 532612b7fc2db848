/*
 * Reserves a one-pixel gap below every RecyclerView item, without drawing anything into that gap.
 */
package com.sydavan.qicaitaoke.ui.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class DividerListItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(0, 0, 0, 1);
    }
}
