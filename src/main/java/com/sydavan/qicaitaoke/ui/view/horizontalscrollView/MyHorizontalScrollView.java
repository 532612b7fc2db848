/*
 * Lays out adapter views in a single horizontal LinearLayout inside the scroll view. container()
 * finds or creates that row lazily, and reuses a LinearLayout given in XML as the first child.
 * initDatas rebuilds the row from the adapter and gives each view a click listener that carries
 * its index. That index is passed to whichever OnItemClickListener is set at tap time.
 */
package com.sydavan.qicaitaoke.ui.view.horizontalscrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip that shows every view of a HorizontalScrollViewAdapter in one row and reports
 * taps with the index of the tapped child.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    private LinearLayout container;
    private OnItemClickListener onItemClickListener;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * A HorizontalScrollView holds one direct child. The row is that child when it is a
     * LinearLayout, or else a new horizontal one added here; either way it is cached.
     */
    private LinearLayout container() {
        if (container == null) {
            if (getChildCount() > 0 && getChildAt(0) instanceof LinearLayout) {
                container = (LinearLayout) getChildAt(0);
            } else {
                container = new LinearLayout(getContext());
                container.setOrientation(LinearLayout.HORIZONTAL);
                addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        return container;
    }

    /**
     * Replaces the row with one view per adapter item and scrolls back to the start.
     */
    public void initDatas(HorizontalScrollViewAdapter adapter) {
        LinearLayout row = container();
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied to a final local so each listener keeps its own position.
            final int index = i;
            // convertView is always null, so the adapter builds a fresh view for every item and
            // none are reused.
            View view = adapter.getView(i, null, row);
            // The listener field is read on each tap, so a listener set after initDatas still
            // receives clicks.
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, index);
                }
            });
            row.addView(view);
        }
        // Resets the scroll so a new, shorter list does not open at an old offset.
        scrollTo(0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int child);
    }
}
