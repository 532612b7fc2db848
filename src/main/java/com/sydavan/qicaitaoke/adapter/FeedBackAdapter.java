/*
 * Shows the images picked for a feedback form as thumbnails, followed by one extra tile for adding
 * more. Positions 0 to size−1 show an album file with a delete badge; the position equal to the
 * list size is the add tile, which calls OnAddItemClickListener. Tiles get an image only when an
 * add listener is registered; without one they bind with no content.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.yanzhenjie.album.AlbumFile;

import core.app.crash.log.AKLog;

import java.util.ArrayList;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> {
    /**
     * Starts empty so the add tile shows before any image is chosen.
     */
    private ArrayList<AlbumFile> list = new ArrayList<>();
    private OnImgDelItemClickListener onItemClickListener;
    private OnAddItemClickListener onAddItemClickListener;

    /**
     * Replaces the list by reference and redraws; the add tile stays last.
     */
    public void setChange(ArrayList<AlbumFile> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClickListener) {
        this.onAddItemClickListener = onAddItemClickListener;
    }

    public void setOnItemClickListener(OnImgDelItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("CheckResult")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_back_img_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        // Delete reports the current adapter position, which for image tiles is the index into
        // list; taps during removal (NO_POSITION) are ignored.
        if (onItemClickListener != null) {
            viewHolder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onItemClickListener.onItemClick(viewHolder.imgDel, viewHolder.getAdapterPosition());
                }
            });
        }
        if (onAddItemClickListener != null) {
            // Picks the tile kind: with 3 images, positions 0 to 2 are images and position 3 is
            // the add tile. An empty or null list leaves only the add tile.
            if (list != null && list.size() != 0 && i != list.size()) {
                viewHolder.imgDel.setVisibility(View.VISIBLE);
                // Clears any add handler left from a recycled add tile, so a tap on the image does
                // nothing.
                viewHolder.imageView.setOnClickListener(null);
                AKLog.e("path=" + list.get(i).getPath());
                Glide.with(viewHolder.imageView.getContext()).load(list.get(i).getPath())
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop())))
                        .into(viewHolder.imageView);

            } else {

                viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddItemClickListener.onClick();
                    }
                });
                // INVISIBLE hides the delete badge on the add tile but keeps its space.
                viewHolder.imgDel.setVisibility(View.INVISIBLE);
                Glide.with(viewHolder.imageView.getContext())
                        .load(R.mipmap.icon_add_img)
                        .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop())))
                        .into(viewHolder.imageView);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Always one more than the image count, to make room for the add tile; a null list still
        // yields the add tile alone.
        if (list == null) {
            return 1;
        }
        return list.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, imgDel;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_feed_back);
            imgDel = (ImageView) itemView.findViewById(R.id.img_feed_back_delete);
        }
    }

    public interface OnImgDelItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnAddItemClickListener {
        void onClick();
    }
}
