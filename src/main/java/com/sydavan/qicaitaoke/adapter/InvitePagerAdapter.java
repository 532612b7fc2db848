/*
 * LoopVPAdapter whose items are image URLs: each page is a new ImageView stretched to fill its
 * width with FIT_XY, loaded by Glide with full disk caching so URLs already loaded are read from
 * disk instead of the network. Paging and looping come from LoopVPAdapter.
 */
package com.sydavan.qicaitaoke.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class InvitePagerAdapter extends LoopVPAdapter<String> {

    private ViewGroup.LayoutParams layoutParams;

    public InvitePagerAdapter(Context context, ArrayList<String> list, ViewPager vp) {
        super(context, list, vp);
    }

    @Override
    protected View getItemView(String item) {
        // Created lazily on the first call and then shared by every page view this adapter makes.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        Glide.with(imageView.getContext()).load(item).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).into(imageView);
        return imageView;
    }
}
