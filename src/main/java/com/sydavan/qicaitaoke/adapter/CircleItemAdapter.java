/*
 * Shows circle posts as RecyclerView rows with the shop name, a round avatar, a title, publish
 * time, browse and like counts, and one large image. setChange swaps in a new list and redraws all
 * rows; a null list shows nothing. Each ViewHolder sizes its image once, when the row is inflated,
 * to a quarter of the screen height. onBindViewHolder then fills in the text and starts Glide
 * loads for the avatar and the image. A row gets a click listener only if one was registered
 * before that row was bound.
 */
package com.sydavan.qicaitaoke.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleBean;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CircleItemAdapter extends RecyclerView.Adapter<CircleItemAdapter.ViewHolder> {

    /**
     * Held by reference; the caller's later edits appear only after setChange or another notify
     * call.
     */
    private List<CircleBean.DataBean.ItemBean> dataList;

    public OnCircleItemClickListener getOnCircleItemClickListener() {
        return onCircleItemClickListener;
    }

    public void setOnCircleItemClickListener(OnCircleItemClickListener onCircleItemClickListener) {
        this.onCircleItemClickListener = onCircleItemClickListener;
    }

    /**
     * Read during binding, so setting it after rows are bound affects only rows bound later.
     */
    private OnCircleItemClickListener onCircleItemClickListener;

    public void setChange(List<CircleBean.DataBean.ItemBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Finds its views once per inflated row and fixes the image size, so binding only changes
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView mTxt;
        ImageView mImg;
        ImageView mAvatar;
        TextView title;
        TextView time;
        TextView browse;
        TextView good;
        TextView comment;

        public ViewHolder(View rootView){
            super(rootView);
            this.rootView = rootView;
            mTxt = rootView.findViewById(R.id.circle_item_name);
            mImg = rootView.findViewById(R.id.circle_item_img);
            mAvatar = rootView.findViewById(R.id.circle_avatar);
            title = rootView.findViewById(R.id.circle_title_txt);
            time = rootView.findViewById(R.id.circle_create_time_txt);
            browse = rootView.findViewById(R.id.circle_browse_txt);
            good = rootView.findViewById(R.id.good_txt);
            // The image height is a quarter of the screen height, with 40 px side margins. For
            // example, a 1920 px tall screen gives a 480 px tall image that fills the row width
            // less 80 px.
            int height = (int) (UiUtils.getScreenHeigth(rootView.getContext()) * 0.25);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.rightMargin = 40;
            layoutParams.leftMargin = 40;
            mImg.setLayoutParams(layoutParams);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.circle_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        // The handler reports the index i captured at bind time, not a position read at tap time.
        if(onCircleItemClickListener != null){
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCircleItemClickListener.onCircleItemClick(v, i);
                }
            });
        }

        viewHolder.mTxt.setText(dataList.get(i).getShop_name());
        // The like count is formatted with %s, so any value type prints through its string form;
        // the browse count is prefixed with the literal label.
        viewHolder.good.setText(String.format("%s", dataList.get(i).getGive_up()));
        viewHolder.browse.setText(String.format("浏览%s", dataList.get(i).getBrowse()));
        viewHolder.time.setText(dataList.get(i).getPublish_time());
        viewHolder.title.setText(dataList.get(i).getTitle());

        // The avatar is cropped to a circle, with the default image shown until it loads.
        Glide.with(viewHolder.mAvatar.getContext()).load(dataList.get(i).getShop_log())
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CircleCrop())))
                .into(viewHolder.mAvatar);

        // The picture is decoded center-cropped at half of the image view's current width and
        // height rather than at full size.
        Glide.with(viewHolder.mImg.getContext()).load(dataList.get(i).getImg())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(new CenterCrop())))
                .apply(RequestOptions.overrideOf(viewHolder.mImg.getWidth()/2, viewHolder.mImg.getHeight()/2))

                .into(viewHolder.mImg);
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return (dataList == null)? 0: dataList.size();
    }

    /**
     * Receives the tapped row view and its bind-time index.
     */
    public interface OnCircleItemClickListener{
        void onCircleItemClick(View v, int position);
    }
}
