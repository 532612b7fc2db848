/*
 * Supplies a ViewPager with a fixed list of views that it cycles endlessly: getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each position onto the list by remainder. Pages are
 * built through newInstance, which sets up the pager and attaches the adapter. setNewData swaps in
 * a new list and calls notifyDataSetChanged so the pager rebuilds.
 */
package core.app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SingleViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    private SingleViewPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    public void setNewData(List<View> viewList) {
        this.viewList = viewList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 视图在 instantiateItem 中复用时再从旧父容器移除
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //无限滑动
        position %= viewList.size();

        // Example: with three views, position 7 becomes 7 % 3 = 1. The list must not be empty,
        // because remainder by zero throws ArithmeticException.
        final View view = viewList.get(position);

        // destroyItem leaves views attached, so the view may still sit in an earlier page slot and
        // must be detached before it is added here.
        ViewGroup scraParent = (ViewGroup) view.getParent();
        if (scraParent != null) scraParent.removeView(view);
        container.addView(view);
        return view;
    }

    public static SingleViewPagerAdapter newInstance(ViewPager viewPager, List<View> viewList) {
        // Three live pages, so a list of three or more views never needs one view on two of them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageMargin(50);
        SingleViewPagerAdapter singleViewPagerAdapter = new SingleViewPagerAdapter(viewList);
        viewPager.setAdapter(singleViewPagerAdapter);
        return singleViewPagerAdapter;
    }
}
