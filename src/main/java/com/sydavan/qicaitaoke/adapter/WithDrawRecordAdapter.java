/*
 * Lists withdrawal records, each row showing a status text, an amount and a creation time, and
 * forwards row taps to a listener with the position and record id. The list is supplied by
 * setChange, which triggers a full redraw. Until then, or after a null is passed, the adapter
 * shows no rows.
 */
package com.sydavan.qicaitaoke.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.WithdrawRecordBean;

import java.util.List;

public class WithDrawRecordAdapter extends RecyclerView.Adapter<WithDrawRecordAdapter.ViewHolder> {
    /**
     * Null until setChange; a null list makes getItemCount return zero.
     */
    private List<WithdrawRecordBean.DataBean.ItemBean> dataList;

    public void setChange(List<WithdrawRecordBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private OnItemRecordClickListener onItemRecordClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.withdraw_record_item, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        viewHolder.content.setText(dataList.get(i).getStatus_str());
        viewHolder.money.setText(dataList.get(i).getReal_money());
        viewHolder.time.setText(dataList.get(i).getCreate_time());
        // The click handler is replaced on each bind, so a recycled holder never reports its
        // previous item.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is re-read when clicked, not at bind time, and NO_POSITION clicks
                // are ignored so dataList is never indexed with -1.
                if (onItemRecordClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemRecordClickListener.onItemRecordClick(viewHolder.getAdapterPosition(), dataList.get(viewHolder.getAdapterPosition()).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemRecordClickListener(OnItemRecordClickListener onItemRecordClickListener) {
        this.onItemRecordClickListener = onItemRecordClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView time;
        private TextView money;
        private TextView content;
        private View rootView;

        public ViewHolder(@NonNull View view) {
            super(view);
            rootView = view;
            time = rootView.findViewById(R.id.record_time);
            money = rootView.findViewById(R.id.record_money);
            content = rootView.findViewById(R.id.record_content);
        }
    }

    /**
     * Delivers the tapped row's position and that record's getId string.
     */
    public interface OnItemRecordClickListener {
        void onItemRecordClick(int position, String id);
    }
}
