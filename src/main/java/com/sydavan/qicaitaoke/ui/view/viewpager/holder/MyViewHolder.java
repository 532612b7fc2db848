/*
 * Page holder that creates one ImageView, filling the page with centre crop, and loads an image
 * into it with Glide in onBind. The data may be a String URL or a banner ItemBean, whose image URL
 * is used; any other type leaves url null. The default banner picture serves as both placeholder
 * and error image.
 */
package com.sydavan.qicaitaoke.ui.view.viewpager.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexAllBean;

/**
 * Full-size picture page. The data is an image URL or a home banner item (its img_url).
 */
public class MyViewHolder implements ViewHolder<Object> {

    /**
     * Set by createView and used by onBind, so createView must run first on each holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void onBind(Context context, int position, Object data) {
        String url = null;
        // Only these two data types give a URL; position is not used.
        if (data instanceof String) {
            url = (String) data;
        } else if (data instanceof IndexAllBean.DataBeanX.BannerBean.ItemBean) {
            url = ((IndexAllBean.DataBeanX.BannerBean.ItemBean) data).getImg_url();
        }
        // The placeholder shows while loading and the same picture shows on failure.
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.placeholderOf(R.mipmap.ic_banner_default))
                .apply(RequestOptions.errorOf(R.mipmap.ic_banner_default))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                .into(imageView);
    }
}
