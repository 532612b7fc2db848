/*
 * Shows shared material posts as RecyclerView rows: the author's nickname and round avatar,
 * creation time, title, share count, and either one sized image or a grid of images. setChange
 * swaps in the list and redraws all rows. Long-pressing the title copies it to the system
 * clipboard. The share area passes the row's position, first image URL, nickname and title to the
 * registered listener. Tapping the single image or a grid cell opens BrowseImageActivity on that
 * image's URL. Each bind first hides both image views and then shows at most one, so recycled rows
 * do not keep a previous post's image layout.
 */
package com.sydavan.qicaitaoke.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.ui.shop.BrowseImageActivity;
import com.sydavan.qicaitaoke.ui.view.imageview.MeterialImgGridLayout;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CircleMaterialItemAdapter extends RecyclerView.Adapter<CircleMaterialItemAdapter.ViewHolder> {

    /**
     * Held by reference; a null list shows zero rows.
     */
    private List<CircleMaterialBean.DataBean.ItemBean> dataList;

    public void setOnCircleItemClickListener(OnCircleShareItemClickListener onCircleItemClickListener) {
        this.onCircleItemClickListener = onCircleItemClickListener;
    }

    /**
     * Read at tap time rather than at bind time, so it can be set after rows are bound.
     */
    private OnCircleShareItemClickListener onCircleItemClickListener;

    public void setChange(List<CircleMaterialBean.DataBean.ItemBean> dataList){
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView mTxt;
        ImageView mImg;
        ImageView mAvatar;
        TextView title;
        TextView time;
        TextView shareNum;
        LinearLayout shareLayout;
        MeterialImgGridLayout meterialImgGridLayout;

        public ViewHolder(View rootView){
            super(rootView);
            this.rootView = rootView;
            mTxt = rootView.findViewById(R.id.circle_item_name);
            mImg = rootView.findViewById(R.id.circle_item_img);
            mAvatar = rootView.findViewById(R.id.circle_avatar);
            title = rootView.findViewById(R.id.circle_title_txt);
            time = rootView.findViewById(R.id.circle_create_time_txt);
            shareNum = rootView.findViewById(R.id.text_share_num);
            shareLayout = rootView.findViewById(R.id.ll_share);
            meterialImgGridLayout = rootView.findViewById(R.id.circle_material_img);
         }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.circle_material_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        viewHolder.mTxt.setText(dataList.get(position).getNick_name());
        viewHolder.time.setText(dataList.get(position).getCreated_at());
        viewHolder.title.setText(dataList.get(position).getTitle());
        viewHolder.shareNum.setText(dataList.get(position).getShare_num());

        // Copies the title of the row at its current position, labelled with Constants.IS_COPY,
        // and confirms with a toast. Returning false leaves the long press unconsumed.
        viewHolder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A row being removed has no position, so nothing is copied.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return false;
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager)viewHolder.title.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(Constants.IS_COPY, dataList.get(viewHolder.getAdapterPosition()).getTitle());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(viewHolder.title.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                return false;
            }
        });

        Glide.with(viewHolder.mAvatar.getContext()).load(dataList.get(position).getHead_portrait())
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CircleCrop())))
                .into(viewHolder.mAvatar);

        // Captured for the click handlers below. When it is null or empty, both the single image
        // and the grid stay hidden.
        final List<CircleMaterialBean.DataBean.ItemBean.ImageJsonBean> imgs = dataList.get(position).getImage_json();

        // The URL is the first image's, or null when the post has no images. The nickname and
        // title come from the position at tap time, while imgs was captured at bind time.
        viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCircleItemClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    String url = null;
                    if (imgs != null && imgs.size() > 0){
                        url = imgs.get(0).getUrl();
                    }
                    onCircleItemClickListener.onCircleItemClick(view,
                            viewHolder.getAdapterPosition(),
                            url,
                            dataList.get(viewHolder.getAdapterPosition()).getNick_name(),
                            dataList.get(viewHolder.getAdapterPosition()).getTitle());
                }
            }
        });

        // Both image views are hidden first, so a recycled row that showed images shows none when
        // this post has none.
        viewHolder.mImg.setVisibility(View.GONE);
        viewHolder.meterialImgGridLayout.setVisibility(View.GONE);
        if (imgs != null){
            // Exactly one image: it is shown alone and sized from its own width and height.
            if (imgs.size() > 0 && imgs.size() == 1){
                viewHolder.meterialImgGridLayout.setVisibility(View.GONE);
                viewHolder.mImg.setVisibility(View.VISIBLE);

                // The available width is the screen width less 60 px.
                int width = UiUtils.getScreenWidth(viewHolder.mImg.getContext()) - 60;

                //判断长宽
                if (width > imgs.get(0).getWidth()){
                    if (imgs.get(0).getHeight() > imgs.get(0).getWidth()){
                        width = width / 3;
                    }
                }else {
                    if (imgs.get(0).getHeight() > imgs.get(0).getWidth()){
                        width = width / 3;
                    }
                }
                // The height follows the image's aspect ratio. With a 1080 px screen the width
                // starts at 1020. A 600x900 image is portrait, so its width becomes 340 and the
                // ratio 1.5 gives a height of 510. An 800x400 image keeps 1020, and the ratio 0.5
                // gives a height of 510.
                float ration = (float)imgs.get(0).getHeight() / imgs.get(0).getWidth();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int)(width * ration));
                viewHolder.mImg.setLayoutParams(layoutParams);
                // FIT_XY fills the computed box, which already matches the image's aspect ratio.
                viewHolder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowseImageActivity.jump(view.getContext(), imgs.get(0).getUrl());
                    }
                });

                // Decoded at half the image's reported size, with the default image shown while
                // loading and on error.
                Glide.with(viewHolder.mImg.getContext()).load(imgs.get(0).getUrl())
                        .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                        .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                        .apply(RequestOptions.overrideOf(imgs.get(0).getWidth()/2, imgs.get(0).getHeight()/2))
                        .into(viewHolder.mImg);

            }else if (imgs.size() > 1){
                // Two or more images: the grid is shown, and removeAllViews runs before setData so
                // earlier cells are cleared first.
                viewHolder.mImg.setVisibility(View.GONE);
                viewHolder.meterialImgGridLayout.setVisibility(View.VISIBLE);
                viewHolder.meterialImgGridLayout.removeAllViews();
                viewHolder.meterialImgGridLayout.setData(imgs);
                // The grid reports the tapped cell's URL, which opens in the image browser.
                viewHolder.meterialImgGridLayout.setOnImgItemClickListener(new MeterialImgGridLayout.OnImgItemClickListener() {
                    @Override
                    public void onImgItemClick(View view, String url) {
                        BrowseImageActivity.jump(view.getContext(), url);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {

        // A null list counts as zero rows.
        return (dataList == null)? 0: dataList.size();
    }

    /**
     * url is null when the post has no images; name and content are the nickname and the title.
     */
    public interface OnCircleShareItemClickListener{
        void onCircleItemClick(View v, int position, String url, String name, String content);
    }
}
