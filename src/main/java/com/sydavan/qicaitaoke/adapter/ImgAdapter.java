/*
 * Banner pager adapter that gives LoopVPAdapter one page per banner item. getItemView builds a
 * fresh SubsamplingScaleImageView for each call, full width with wrapped height, and has
 * ImageLoadUtils load the item's img_url into it. The looping and paging behaviour come from
 * LoopVPAdapter, which calls this method and supplies mContext.
 */
package com.sydavan.qicaitaoke.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sydavan.qicaitaoke.mvp.model.bean.IndexV2Bean;
import com.sydavan.qicaitaoke.utils.ImageLoadUtils;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.List;

public class ImgAdapter extends LoopVPAdapter<IndexV2Bean.DataBeanXX.BannerBean.ItemBean> {
    public ImgAdapter(Context context, List<IndexV2Bean.DataBeanXX.BannerBean.ItemBean> list, ViewPager vp) {
        super(context, list, vp);
    }

    @Override
    protected View getItemView(IndexV2Bean.DataBeanXX.BannerBean.ItemBean itemBean) {

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Built with mContext from LoopVPAdapter; each call makes a new view, and none is reused
        // between pages.
        SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(mContext);
        subsamplingScaleImageView.setLayoutParams(layoutParams);

        ImageLoadUtils.displayImageview(subsamplingScaleImageView, itemBean.getImg_url());

        return subsamplingScaleImageView;
    }
}
