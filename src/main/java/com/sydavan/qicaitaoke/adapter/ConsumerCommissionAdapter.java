/*
 * Shows commission records as rows: each row gets a shop title, creation, settlement and add
 * times, and a signed amount. Taps go to an optional listener with the row's current position.
 * Data is replaced as a whole through setChange, and a null list shows no rows.
 */
package com.sydavan.qicaitaoke.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.PersonalProfitBean;

import java.util.List;

public class ConsumerCommissionAdapter extends RecyclerView.Adapter<ConsumerCommissionAdapter.ViewHolder> {
    private List<PersonalProfitBean.DataBean.ItemBean> dataList;
    private OnItemCommissionClickListener onItemCommissionClickListener;

    public void setChange(List<PersonalProfitBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.consumer_commission_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        viewHolder.createCommissionTime.setText(dataList.get(i).getCreate_time());
        viewHolder.commissionTitle.setText(dataList.get(i).getShop_title());
        // Settlement and creation times get fixed Chinese prefixes (结算日, 创建日) placed before the
        // raw server string.
        viewHolder.closeCommissionTime.setText(String.format("结算日%s", dataList.get(i).getJiesuan_time()));
        viewHolder.createCommissionTime.setText(String.format("创建日%s", dataList.get(i).getCreate_time()));
        viewHolder.commissionTime.setText(dataList.get(i).getAdd_time());
        // The money string is parsed only to pick the style. Zero or more shows with a plus sign
        // in red, e.g. "12.5" becomes "+ 12.5". A negative value shows the raw text in black, e.g.
        // "-3". Both branches set the color because recycled holders keep the previous row's
        // color. A non-numeric string makes parseFloat throw.
        if (Float.parseFloat(dataList.get(i).getMoney()) >= 0) {
            viewHolder.commissionMoney.setText(String.format("+ %s", dataList.get(i).getMoney()));
            viewHolder.commissionMoney.setTextColor(Color.RED);
        } else {
            viewHolder.commissionMoney.setTextColor(Color.BLACK);
            viewHolder.commissionMoney.setText(dataList.get(i).getMoney());
        }


        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; NO_POSITION means the row is being removed,
                // so the tap is ignored.
                if (onItemCommissionClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemCommissionClickListener.onItemCommissionClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // No data set yet gives zero rows.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView commissionTitle, commissionMoney, createCommissionTime, closeCommissionTime, commissionTime;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            commissionTitle = (TextView) itemView.findViewById(R.id.commission_title_txt);
            commissionMoney = (TextView) itemView.findViewById(R.id.commission_money);
            createCommissionTime = (TextView) itemView.findViewById(R.id.create_commission_time);
            closeCommissionTime = (TextView) itemView.findViewById(R.id.close_account_commission_time);
            commissionTime = (TextView) itemView.findViewById(R.id.commission_time);
        }
    }

    public void setOnItemCommissionClickListener(OnItemCommissionClickListener onItemCommissionClickListener) {
        this.onItemCommissionClickListener = onItemCommissionClickListener;
    }

    public interface OnItemCommissionClickListener {
        void onItemCommissionClick(View view, int position);
    }
}
