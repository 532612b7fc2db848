/*
 * Drives an image carousel that loops without end by padding the URL list with a copy of the last
 * image in front and a copy of the first image at the end. The adapter registers itself as the
 * pager's page-change listener. onPageSelected records the page and updates an optional "n/total"
 * counter. Once scrolling settles, onPageScrollStateChanged jumps without animation from a padding
 * copy to the real page it mirrors. Destroyed page views are queued, and instantiateItem reuses
 * them before it inflates new ones.
 */
package core.app.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.view.AutoScrollViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ProductDetailBannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Padded list once setNewData has accepted two or more URLs; its size is then the real image
     * count plus two.
     */
    private List<String> imgUrlList = new ArrayList<>();
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Last selected page index, written by onPageSelected and read when scrolling goes idle.
     */
    private int currentPosition = 0;
    private AutoScrollViewPager mViewPager;
    private TextView vpBannerNum;

    public ProductDetailBannerPagerAdapter(AutoScrollViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * A null list, or one with zero or one URL, is ignored and the previous data stays. The given
     * list itself is changed: [A, B, C] becomes [C, A, B, C, A], for a count of 5.
     */
    public void setNewData(List<String> imgUrlList) {
        if (imgUrlList != null && imgUrlList.size() > 1) {
            imgUrlList.add(0, imgUrlList.get(imgUrlList.size() - 1));
            // Index 1 now holds the original first element, because the insert above shifted every
            // entry right by one.
            imgUrlList.add(imgUrlList.get(1));
            this.imgUrlList = imgUrlList;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View mView;
        ImageView icon;
        // Views queued by destroyItem are taken first; a view is inflated only when the queue is
        // empty.
        if (recycledViews != null && recycledViews.size() > 0) {
            mView = recycledViews.getFirst();
            icon = mView.findViewById(R.id.iv_icon);
            recycledViews.removeFirst();
        } else {
            mView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_imageview_full, container, false);
            icon = mView.findViewById(R.id.iv_icon);
        }
        // The image is loaded on every call, including for reused views, so a recycled view is
        // given the current page's URL.
        Glide.with(icon.getContext())
                .load(imgUrlList.get(position))
                .apply(new RequestOptions().placeholder(R.mipmap.icon_default_load))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(icon);
        container.addView(mView);
        return mView;
    }

    @Override
    public int getCount() {
        return imgUrlList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        if (object != null) {
            recycledViews.addLast(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (vpBannerNum == null) {
            return;
        }
        // Padding pages show the number of the image they copy. With 5 entries (3 real), page 0
        // shows 3/3, page 4 shows 1/3 and page 2 shows 2/3.
        if (position == 0) {
            vpBannerNum.setText(String.format("%s/%s", imgUrlList.size() - 2, imgUrlList.size() - 2));
        } else if (position == imgUrlList.size() - 1) {
            vpBannerNum.setText(String.format("%s/%s", 1, imgUrlList.size() - 2));
        } else {
            vpBannerNum.setText(String.format("%s/%s", position, imgUrlList.size() - 2));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // State 0 is the idle state, so the jump happens only after the swipe has finished and
            // the switch from copy to real page is not animated.
            case 0:
                //如果是第一个则跳到倒数第二个
                if (currentPosition == 0) {
                    mViewPager.setCurrentItem(imgUrlList.size() - 2, false);
                } else if (currentPosition == imgUrlList.size() - 1) {
                    //如果是最后一个则跳到第二个
                    mViewPager.setCurrentItem(1, false);
                }
                break;
        }
    }

    public void setVpBannerNum(TextView vpBannerNum) {
        this.vpBannerNum = vpBannerNum;
    }
}
