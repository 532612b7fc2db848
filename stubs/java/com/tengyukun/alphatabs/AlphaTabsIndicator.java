// Replacement for AlphaTabsIndicator: a bottom tab bar whose child views are the tabs; the selected one is marked selected.
package com.tengyukun.alphatabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AlphaTabsIndicator extends LinearLayout {
    private OnTabChangedListner mListner;

    public AlphaTabsIndicator(Context context) {
        this(context, null);
    }

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // A tap on a tab selects it.
        child.setOnClickListener(v -> selectTab(indexOfChild(v)));
    }

    public void setOnTabChangedListner(OnTabChangedListner listner) {
        mListner = listner;
    }

    /** Selects the tab at this index (as a tap would) and tells the listener. */
    public void setTabCurrenItem(int tabCurrenItem) {
        if (tabCurrenItem > -1 && tabCurrenItem < getChildCount()) {
            selectTab(tabCurrenItem);
        }
    }

    private void selectTab(int index) {
        if (index < 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mListner != null) {
            mListner.onTabSelected(index);
        }
    }
}
