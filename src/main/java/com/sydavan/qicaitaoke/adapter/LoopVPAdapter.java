package com.sydavan.qicaitaoke.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless pager adapter. With two or more items the pages are [last, items..., first]; when the
 * pager comes to rest on one of the two copies it jumps without animation to the real page, so
 * swiping never ends. Subclasses build each page in getItemView. The caller's list is not changed.
 */
public abstract class LoopVPAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    protected ViewPager mViewPager;
    private int currentPosition;

    public LoopVPAdapter(Context context, List<T> list, ViewPager viewPager) {
        mContext = context;
        mViewPager = viewPager;
        setList(list);
        viewPager.setAdapter(this);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(getCount() > 1 ? 1 : 0, false);
    }

    /**
     * Replaces the items and shows the first one.
     */
    public void setList(List<T> list) {
        mList = new ArrayList<>();
        if (list != null && list.size() > 1) {
            mList.add(list.get(list.size() - 1));
            mList.addAll(list);
            mList.add(list.get(0));
        } else if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
        if (mViewPager.getAdapter() == this) {
            mViewPager.setCurrentItem(getCount() > 1 ? 1 : 0, false);
        }
    }

    protected abstract View getItemView(T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = getItemView(mList.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Rebuild every page after setList.
        return POSITION_NONE;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE || getCount() <= 1) {
            return;
        }
        if (currentPosition == 0) {
            mViewPager.setCurrentItem(getCount() - 2, false);
        } else if (currentPosition == getCount() - 1) {
            mViewPager.setCurrentItem(1, false);
        }
    }
}
