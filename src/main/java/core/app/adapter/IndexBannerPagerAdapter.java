/*
 * Looping banner pager. setNewData adds copies at both ends, and when scrolling stops on a copy
 * the pager jumps without animation to the matching real page, so swiping looks endless. Views
 * from destroyed pages are queued and reused for new ones. Tapping a banner either opens the
 * routed link or, when the link is empty, saves the banner name and opens the product list.
 */
package core.app.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexV2Bean;
import com.sydavan.qicaitaoke.ui.shop.ProductNewActivity;
import com.sydavan.qicaitaoke.ui.view.AutoScrollViewPager;
import com.sydavan.qicaitaoke.utils.Constants;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.hawk.Hawk;

import core.app.crash.log.AKLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 顶部轮播ViewPager
 */
public class IndexBannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Holds the padded list: real items with the last item copied to the front and the first item
     * copied to the end.
     */
    private List<IndexV2Bean.DataBeanXX.BannerBean.ItemBean> imgUrlList = new ArrayList<>();
    /**
     * Page views removed by destroyItem wait here and are reused by instantiateItem, which avoids
     * inflating a new layout for each page.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Last selected page, updated in onPageSelected and checked when scrolling stops.
     */
    private int currentPosition = 0;
    private AutoScrollViewPager mViewPager;

    public IndexBannerPagerAdapter(AutoScrollViewPager viewPager) {
        super();
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);//获取位置
    }

    public void setNewData(List<IndexV2Bean.DataBeanXX.BannerBean.ItemBean> data) {
        // Empty lists and single-item lists are ignored and the previous data stays. The passed
        // list itself is changed and kept, so callers should not reuse it.
        if (data == null || data.size() <= 1) {
            return;
        }
        //添加首尾2张轮播的图片
        data.add(0, data.get(data.size() - 1));     // add last to first of list
        // After the insert, index 1 holds the original first item. For example, [A,B,C] becomes
        // [C,A,B,C] and then [C,A,B,C,A].
        data.add(data.get(1));     // add first to last of list
        this.imgUrlList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgUrlList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return (view == o);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        if (object != null) {
            // The removed view is queued for reuse by the next instantiateItem.
            recycledViews.addLast(view);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View result;
        ImageView image;
        // A reused view already has its image view, which is looked up again and then refilled
        // below.
        if (recycledViews != null && recycledViews.size() > 0) {
            result = recycledViews.getFirst();
            image = result.findViewById(R.id.iv_icon);
            recycledViews.removeFirst();
        } else {
            result = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.layout_imageview_full, container, false);
            image = result.findViewById(R.id.iv_icon);
        }
        Glide.with(image.getContext())
                .load(imgUrlList.get(position).getImg_url())
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_banner_default))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(image);

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the list at click time using the position captured at bind time.
                String link = imgUrlList.get(position).getLink();
                AKLog.e("link = " + link);
                // With no link, the banner name is stored in Hawk under WORD_ACTIVITY for the
                // opened product page, which is started with an empty string; otherwise the link
                // is parsed as a URI and routed.
                if (TextUtils.isEmpty(link)) {
                    Hawk.put(Constants.WORD_ACTIVITY, imgUrlList.get(position).getName());
                    ProductNewActivity.jump(v.getContext(), "");
                }else {
                    ARouter.getInstance().build(Uri.parse(link)).navigation();
                }
            }
        });

        container.addView(result);
        return result;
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
//        设置动画时的无限循环
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // With [C,A,B,C,A] (size 5), stopping on page 0 (the copy of C) jumps to page 3
                // (the real C). Stopping on page 4 (the copy of A) jumps to page 1 (the real A).
                if (currentPosition == 0) {
                    mViewPager.setCurrentItem(imgUrlList.size() - 2, false);
                } else if (currentPosition == imgUrlList.size() - 1) {
                    mViewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }


}
