/*
 * Shows a vertical list of product description images. Glide loads each URL into a
 * SubsamplingScaleImageView through a custom target kept on the view holder. setData replaces the
 * list and refreshes all rows. setRecycle only sets a flag; the next bind reads it and makes that
 * holder's view release its image instead of loading one, and then the flag is cleared.
 */
package com.sydavan.qicaitaoke.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class ProductIntroduceAdapter extends RecyclerView.Adapter<ProductIntroduceAdapter.ViewHolder> {

    private List<String> dataList;
    private boolean isRecycle;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public WeakReference<SubsamplingScaleImageView> weakReference;
        /**
         * Holds the last Glide target started for this holder, so a rebind can cancel it before
         * starting a new one.
         */
        public SimpleTarget<Drawable> target;
        public ViewHolder(View itemView) {
            super(itemView);
            weakReference=new WeakReference<>((SubsamplingScaleImageView)itemView.findViewById(R.id.img_product_introduce_item));

        }
    }

    public void setData(List<String> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setRecycle(boolean isRecycle){
        this.isRecycle=isRecycle;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_introduce_item, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        //处理信息
        if(!isRecycle){
            // Clearing the previous target cancels any pending load for the item this holder
            // showed before, so a late result from it cannot replace the new image.
            if (holder.target != null) {
                Glide.with(holder.weakReference.get().getContext()).clear(holder.target);
            }
            holder.target = Glide.with(holder.weakReference.get().getContext()).load(dataList.get(position))
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull final Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            // Drops the result when the weak reference no longer holds the view.
                            if (holder.weakReference.get() == null) {
                                return;
                            }
                            Bitmap bitmap= FileUtils.drawableToBitmap(resource);
                            holder.weakReference.get().setImage(ImageSource.bitmap(bitmap));
                        }
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            holder.weakReference.get().setImage(ImageSource.bitmap(FileUtils.drawableToBitmap(placeholder)));
                        }
                    });
        }else{
            // The flag is reset here, so only the first bind after setRecycle(true) recycles its
            // view; later binds load images again.
            isRecycle=false;
            holder.weakReference.get().recycle();
        }
    }

    @Override
    public int getItemCount() {
        if(dataList==null){
            return 0;
        }
        return dataList.size();
    }
}
