/*
 * Shows notice items as RecyclerView rows, each with an image, a date and a title, and passes row
 * taps to a listener with the row position and the item's URL. The caller supplies the list
 * through setChange, which redraws every row. Each row's image height is fixed when its holder is
 * created, and Glide loads the picture into it during binding.
 */
package com.sydavan.qicaitaoke.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.NoticeBean;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class OfficeNoticeAdapter extends RecyclerView.Adapter<OfficeNoticeAdapter.ViewHolder> {

    /**
     * Backs every row. It stays null until setChange is called, and getItemCount reports zero rows
     * until then.
     */
    private List<NoticeBean.DataBean.ItemBean> data;

    /**
     * Swaps in the new list reference and asks RecyclerView to rebind all visible rows, because no
     * finer change events are sent.
     */
    public void setChange(List<NoticeBean.DataBean.ItemBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private OnNoticeItemClickListener onNoticeItemClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.office_notice_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // The image height is set once per created holder, not per bind: 30% of the screen height
        // truncated to an int, so a 1920 px screen gives 576 px, with the width matching the
        // parent.
        int screenH = UiUtils.getScreenHeigth(viewGroup.getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenH * 0.3));
        holder.imageView.setLayoutParams(lp);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        // CenterInside keeps the whole picture visible inside the fixed-height box without
        // cropping it.
        Glide.with(viewHolder.imageView.getContext())
                .load(data.get(i).getImg())
                .apply(RequestOptions.bitmapTransform(new CenterInside()))
                .into(viewHolder.imageView);
        viewHolder.time.setText(data.get(i).getDate());
        viewHolder.content.setText(data.get(i).getTitle());
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not taken from i, because rows can
                // move after binding. NO_POSITION marks a holder no longer tied to data, so that
                // click is dropped.
                int position = viewHolder.getAdapterPosition();
                if (onNoticeItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onNoticeItemClickListener.onNoticeItemClick(position, data.get(position).getUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setOnNoticeItemClickListener(OnNoticeItemClickListener onNoticeItemClickListener) {
        this.onNoticeItemClickListener = onNoticeItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView content;
        private TextView time;
        private View rootView;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = rootView.findViewById(R.id.img_office_notice);
            content = rootView.findViewById(R.id.office_notice_content);
            time = rootView.findViewById(R.id.office_notice_time);
        }
    }

    /**
     * Called on a row tap with the current adapter position and that item's getUrl value.
     */
    public interface OnNoticeItemClickListener {
        void onNoticeItemClick(int position, String url);
    }
}
