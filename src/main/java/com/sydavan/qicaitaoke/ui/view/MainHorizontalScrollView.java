/*
 * A horizontal scroll view whose own touch handling never moves the content: onTouchEvent only
 * reports isScrollable as whether the event was consumed, and onLayout keeps the horizontal offset
 * across relayouts.
 */
package com.sydavan.qicaitaoke.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MainHorizontalScrollView extends HorizontalScrollView {
    private boolean isScrollable = false;
    public MainHorizontalScrollView(Context context) {
        super(context);
    }

    public MainHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重新布局后恢复布局前的横向滚动位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Read before super.onLayout, which may move the offset, so the saved value can be
        // restored afterwards.
        int scrollX=getScrollX();
        super.onLayout(changed, l, t, r, b);
        if (scrollX!=getScrollX()) scrollTo(scrollX,0);

    }

    /**
     * 不交给父类处理触摸，自身不随手指滚动，只返回是否消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isScrollable;
    }

    /**
     * 设置是否可滑动
     */
    public void setScrollable(boolean scroll){
        isScrollable=scroll;
        invalidate();
    }
}
