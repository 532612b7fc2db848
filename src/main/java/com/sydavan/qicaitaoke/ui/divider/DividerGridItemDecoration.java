package com.sydavan.qicaitaoke.ui.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sydavan.qicaitaoke.R;

/**
 * Grid lines between the cells of a grid (or list) RecyclerView: a line under every cell and one
 * right of every cell that is not last in its row. The default line is R.drawable.divider.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    protected final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        this(context, ContextCompat.getDrawable(context, R.drawable.divider));
    }

    public DividerGridItemDecoration(Context context, Drawable drawable) {
        mDivider = drawable;
    }

    protected int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    /**
     * Span index of the cell in its row, or -1 for a cell that is left out (none here).
     */
    protected int spanIndex(RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (lp instanceof GridLayoutManager.LayoutParams) {
            return ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
        }
        return 0;
    }

    protected boolean isLastInRow(RecyclerView parent, View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int size = lp instanceof GridLayoutManager.LayoutParams ? ((GridLayoutManager.LayoutParams) lp).getSpanSize() : 1;
        return spanIndex(parent, child) + size >= spanCount(parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spanIndex(parent, view) < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int right = isLastInRow(parent, view) ? 0 : mDivider.getIntrinsicWidth();
        outRect.set(0, 0, right, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (spanIndex(parent, child) < 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // bottom line
            int left = child.getLeft() - lp.leftMargin;
            int right = child.getRight() + lp.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // right line
            if (!isLastInRow(parent, child)) {
                int l = child.getRight() + lp.rightMargin;
                mDivider.setBounds(l, child.getTop() - lp.topMargin, l + mDivider.getIntrinsicWidth(),
                        child.getBottom() + lp.bottomMargin);
                mDivider.draw(c);
            }
        }
    }
}
