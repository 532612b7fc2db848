/*
 * Advances a ViewPager on a timer. startAutoScroll sets the flag and posts the next runnable,
 * which reposts itself every INTERVAL ms until stopAutoScroll clears the flag and removes it.
 * dispatchTouchEvent keeps the touching flag, which skips a step while a finger is down but keeps
 * the timer running. Detaching from the window drops the pending post, and reattaching posts it
 * again if auto scroll is still on.
 */
package com.sydavan.qicaitaoke.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every INTERVAL ms between startAutoScroll() and
 * stopAutoScroll() (from the last page back to the first). A finger on the pager holds it.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Delay in milliseconds between steps, and also before the first step.
     */
    public static final long INTERVAL = 3000;

    private boolean autoScroll;
    private boolean touching;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            // A missing adapter counts as zero pages, so the tick does nothing but keeps the timer
            // alive.
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1 && !touching) {
                int item = getCurrentItem() + 1;
                // The wrap from the last page to the first is not animated. With count 4 at item
                // 3, item becomes 4, so page 0 is set with smoothScroll false; from item 1 it
                // moves to 2 with animation.
                setCurrentItem(item >= count ? 0 : item, item < count);
            }
            // Reposted even when the step was skipped, so a held or single-page pager moves again
            // on a later tick.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Prevents a second copy of the runnable from being posted, which would start a second
        // repost chain.
        if (autoScroll) {
            return;
        }
        autoScroll = true;
        postDelayed(next, INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            // Removing before posting leaves only one step pending.
            removeCallbacks(next);
            postDelayed(next, INTERVAL);
        }
    }
}
