/*
 * Wraps an AutoScrollViewPager and an indicator row inflated from a layout. setPages installs a
 * LoopAdapter and calls setList. setList copies the items, resets the page, rebuilds the dots,
 * shows position 0, and starts auto scroll only with two or more items. realPosition maps pager
 * pages to list indexes, and the scroll-state listener swaps a resting copy page for its real twin
 * so swiping never ends. Page selection drives the dots and the counter text.
 */
package com.sydavan.qicaitaoke.ui.view.viewpager.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.view.AutoScrollViewPager;
import com.sydavan.qicaitaoke.ui.view.viewpager.holder.HolderCreator;
import com.sydavan.qicaitaoke.ui.view.viewpager.holder.ViewHolder;
import com.sydavan.qicaitaoke.ui.view.viewpager.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless banner: an AutoScrollViewPager whose pages come from a HolderCreator, with optional dots
 * and an optional "n/total" counter. With two or more items the pager holds [last, items...,
 * first] and jumps from a copy to the real page when it comes to rest; it scrolls by itself.
 * Positions given to the listener and the counter are indexes into the list.
 */
public class CircleViewPager<T> extends FrameLayout {

    private final AutoScrollViewPager viewPager;
    private final LinearLayout indicator;
    private final List<T> list = new ArrayList<>();
    /**
     * Creates a fresh holder for each instantiated page. setPages stores it before setting the
     * adapter that calls it.
     */
    private HolderCreator<? extends ViewHolder> holderCreator;
    /**
     * When false, buildIndicator adds no dots and isShowIndicator also hides the row.
     */
    private boolean showIndicator = true;
    private TextView loopTxt;
    private OnPageClickListener onPageClickListener;

    public CircleViewPager(Context context) {
        this(context, null);
    }

    public CircleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_circle_view_pager, this, true);
        viewPager = findViewById(R.id.circle_view_pager_vp);
        indicator = findViewById(R.id.circle_view_pager_indicator);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every selection updates the dots and the counter with the list index, including
                // the unanimated jumps.
                showPosition(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
                // Acts only once scrolling has settled, and only when copy pages exist.
                if (state != ViewPager.SCROLL_STATE_IDLE || count <= 1) {
                    return;
                }
                // Page 0 is the copy of the last item, and page count-1 is the copy of the first.
                // With three items, count is 5: page 0 jumps to page 3 and page 4 jumps to page 1,
                // both without animation.
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(count - 2, false);
                } else if (viewPager.getCurrentItem() == count - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
    }

    public void isShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        // GONE removes the row from layout, so it takes no space.
        indicator.setVisibility(showIndicator ? VISIBLE : GONE);
    }

    /**
     * TextView that shows "current/total".
     */
    public void setLoopTxt(TextView loopTxt) {
        this.loopTxt = loopTxt;
    }

    public void setPages(List<T> list, HolderCreator<? extends ViewHolder> holderCreator) {
        this.holderCreator = holderCreator;
        viewPager.setAdapter(new LoopAdapter());
        setList(list);
    }

    /**
     * Replaces the items (the list is copied) and shows the first one.
     */
    public void setList(List<T> newList) {
        // A null list is treated as empty. The copy goes into the final list field that the
        // adapter reads.
        List<T> copy = newList == null ? new ArrayList<>() : new ArrayList<>(newList);
        list.clear();
        list.addAll(copy);
        // Before setPages there is no adapter, so the items are only stored until then.
        if (viewPager.getAdapter() == null) {
            return;
        }
        // With getItemPosition returning POSITION_NONE, this recreates every page from the new
        // list.
        viewPager.getAdapter().notifyDataSetChanged();
        // With more than one item, page 1 is the first real item; otherwise page 0 is.
        viewPager.setCurrentItem(list.size() > 1 ? 1 : 0, false);
        // The dots are rebuilt before showPosition, so it colours the new set.
        buildIndicator();
        showPosition(0);
        // Auto scroll runs only when there is another page to move to.
        if (list.size() > 1) {
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
        }
    }

    public AutoScrollViewPager getViewPager() {
        return viewPager;
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    /**
     * Takes away one for the leading copy and wraps with a non-negative modulo, since Java's %
     * keeps the sign of the dividend. With three items, page 0 gives ((-1 % 3) + 3) % 3 = 2, page
     * 1 gives 0 and page 4 gives 0.
     */
    private int realPosition(int pagerPosition) {
        int n = list.size();
        if (n <= 1) {
            return 0;
        }
        return ((pagerPosition - 1) % n + n) % n;
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // One item or none needs no dots.
        if (!showIndicator || list.size() <= 1) {
            return;
        }
        // Each dot is 6 dp square, with half that as margin on each side.
        int size = DensityUtils.dp2px(getContext(), 6);
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            // Each dot gets its own GradientDrawable, so showPosition can recolour them one by
            // one.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            indicator.addView(dot, lp);
        }
    }

    private void showPosition(int position) {
        if (loopTxt != null) {
            // The counter is one-based, so index 0 of 5 shows "1/5"; an empty list clears the
            // text.
            loopTxt.setText(list.isEmpty() ? "" : (position + 1) + "/" + list.size());
        }
        // The selected dot is opaque white and the others are half-transparent white.
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two extra pages hold copies of the last and first items; with one item or none,
            // pages match the list.
            return list.size() > 1 ? list.size() + 2 : list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Copy pages bind the same data as their real twins, so jumping between them is not
            // visible.
            final int real = realPosition(position);
            // A new holder and view are made for every page; none are reused.
            ViewHolder<T> holder = holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), real, list.get(real));
            view.setOnClickListener(v -> {
                if (onPageClickListener != null) {
                    // The listener gets the list index, not the pager position.
                    onPageClickListener.onPageClick(real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page.
            return POSITION_NONE;
        }
    }

    public interface OnPageClickListener {
        void onPageClick(int position);
    }
}
