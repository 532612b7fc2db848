/*
 * Lists a user's fans with avatar, nickname, level, registration time and mobile number. A row is
 * made tappable only when that fan has recommended others, and the tap passes the current position
 * to the listener. The list is replaced as a whole through setChange, and a null list shows
 * nothing.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.FansBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import core.app.crash.log.AKLog;

import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<FansBean.DataBean.ItemBean> dataList;

    public void setChange(List<FansBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @SuppressLint("CheckResult")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_fans_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {

        // The avatar is cropped to a circle, with the default head icon as both placeholder and
        // error image.
        Glide.with(viewHolder.imageView.getContext()).load(dataList.get(i).getHead_portrait()).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(RequestOptions.placeholderOf(R.mipmap.icon_defaut_head)).apply(RequestOptions.errorOf(R.mipmap.icon_defaut_head)).into(viewHolder.imageView);
        viewHolder.fansName.setText(dataList.get(i).getNick_name());
        viewHolder.fansLevel.setText(dataList.get(i).getLevel_str());
        viewHolder.fansTime.setText(dataList.get(i).getRegister_time());
        viewHolder.fansMobile.setText(dataList.get(i).getMobile());
        // fans_count must be an integer string, or parseInt throws. For example, "3" shows 推荐3人
        // and enables the tap, while "0" takes the else branch.
        Integer count = Integer.parseInt(dataList.get(i).getFans_count());
        if (count > 0) {
            AKLog.e("fans_count = " + dataList.get(i).getFans_count());
            viewHolder.fansCount.setText(String.format("推荐%s人", dataList.get(i).getFans_count()));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when tapped, and taps on a row being removed are
                    // ignored.
                    if (onItemClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                    }
                }
            });
        } else {
            // Clearing the text and the listener matters because holders are recycled. Without it,
            // a row with no fans could keep the label and click handler of an earlier row.
            viewHolder.fansCount.setText("");
            viewHolder.itemView.setOnClickListener(null);
            viewHolder.itemView.setClickable(false);
        }

    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView fansName, fansMobile, fansLevel, fansTime, fansCount;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_fans_item);
            fansName = (TextView) itemView.findViewById(R.id.fans_name);
            fansMobile = (TextView) itemView.findViewById(R.id.fans_mobile);
            fansLevel = (TextView) itemView.findViewById(R.id.fans_level);
            fansTime = (TextView) itemView.findViewById(R.id.txt_time);
            fansCount = (TextView) itemView.findViewById(R.id.fans_sub_txt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
