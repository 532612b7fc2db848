/*
 * Turns each image URL string into a page for a ViewPager through the base adapter's getItemView
 * hook. Every page is a new SubsamplingScaleImageView that fills its parent, and ImageLoadUtils
 * fetches its image.
 */
package com.sydavan.qicaitaoke.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sydavan.qicaitaoke.utils.ImageLoadUtils;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;

public class ProductDetailPagerAdapter extends LoopVPAdapter<String> {

    private ViewGroup.LayoutParams layoutParams;
    public ProductDetailPagerAdapter(Context context, ArrayList<String> processedDataList, ViewPager viewPager) {
        super(context, processedDataList, viewPager);
    }

    @Override
    protected View getItemView(String s) {
        // One LayoutParams of -1 by -1 (MATCH_PARENT in both directions) is built on the first
        // call and shared by every page view after that.
        if(layoutParams==null){
            layoutParams = new ViewGroup.LayoutParams(-1,-1);
        }
        SubsamplingScaleImageView  imageView = new SubsamplingScaleImageView(mContext);
        imageView.setLayoutParams(layoutParams);
        ImageLoadUtils.displayImageview(imageView,s);
        return imageView;
    }
}
