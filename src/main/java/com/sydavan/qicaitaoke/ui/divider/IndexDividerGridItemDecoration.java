package com.sydavan.qicaitaoke.ui.divider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines as DividerGridItemDecoration, but items that fill a whole row (the list header and
 * the load-more footer) get no lines.
 */
public class IndexDividerGridItemDecoration extends DividerGridItemDecoration {

    public IndexDividerGridItemDecoration(Context context, Drawable drawable) {
        super(context, drawable);
    }

    @Override
    protected int spanIndex(RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int spans = spanCount(parent);
        if (spans > 1 && lp instanceof GridLayoutManager.LayoutParams
                && ((GridLayoutManager.LayoutParams) lp).getSpanSize() >= spans) {
            return -1;
        }
        return super.spanIndex(parent, child);
    }
}
