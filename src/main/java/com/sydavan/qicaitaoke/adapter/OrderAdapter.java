/*
 * Renders order records as RecyclerView rows showing creation time, status, shop, title, paid
 * amount, getXgyg amount, order ID, quantity and a product image. A row tap passes the position
 * and the item's getQuan_link value to a listener. A separate copy control puts the order ID on
 * the system clipboard and shows a toast. Data arrives through setChange, which swaps the list and
 * redraws all rows.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.OrderBean;
import com.sydavan.qicaitaoke.utils.Constants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    /**
     * Null until setChange is called; getItemCount treats null as an empty list.
     */
    private List<OrderBean.DataBean.ItemBean> dataList;

    public void setChange(List<OrderBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.order_item_layout, viewGroup, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        // A new listener is set on every bind, replacing the one from this recycled holder's
        // earlier item. It reads the adapter position at click time because i can be stale after
        // inserts or removals.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = viewHolder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(viewHolder.rootView, position, dataList.get(position).getQuan_link());
                }
            }
        });
        // Each label is built with String.format, so a getter returning null prints the text
        // "null" rather than failing.
        viewHolder.orderCreateTime.setText(String.format("创建时间：%s", dataList.get(i).getCreatetime()));
        viewHolder.orderStatus.setText(dataList.get(i).getOrderzt());
        viewHolder.orderShop.setText(String.format("所属店铺: %s", dataList.get(i).getShopname()));
        viewHolder.orderTitle.setText(dataList.get(i).getTitle());
        // Both money fields get the same "¥ " prefix; for example, a getFkprice of "12.50" shows
        // as "¥ 12.50".
        viewHolder.orderPay.setText(String.format("¥ %s", dataList.get(i).getFkprice()));
        viewHolder.orderProfit.setText(String.format("¥ %s", dataList.get(i).getXgyg()));
        viewHolder.orderNum.setText(String.format("订单号:%s", dataList.get(i).getOrderid()));
        // Quantity is shown as "x" plus the value, so 2 becomes "x2".
        viewHolder.autionNum.setText(String.format("x%s", dataList.get(i).getAuctionnum()));
        // CenterCrop fills the image box and trims overflow, and the default-load icon shows until
        // the picture arrives.
        Glide.with(viewHolder.imageView.getContext())
                .load(dataList.get(i).getGoods_img())
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(viewHolder.imageView);
        viewHolder.orderNumCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A holder detached from the data has no valid index into dataList, so the copy is
                // skipped.
                if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ClipboardManager cmb = (ClipboardManager) viewHolder.orderNumCopy.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is labelled with Constants.IS_COPY and holds the order ID at the row's
                // current position, not the position at bind time.
                ClipData mClipData = ClipData.newPlainText(Constants.IS_COPY, dataList.get(viewHolder.getAdapterPosition()).getOrderid());
                cmb.setPrimaryClip(mClipData);
                Toast.makeText(viewHolder.orderNumCopy.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ImageView imageView;
        private TextView orderCreateTime;
        private TextView orderTitle;
        private TextView orderStatus;
        private TextView orderShop;
        private TextView orderPay;
        private TextView orderProfit;
        private TextView orderNumCopy;
        private TextView orderNum;
        private TextView autionNum;

        public ViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = rootView.findViewById(R.id.img_order_product);
            orderCreateTime = rootView.findViewById(R.id.create_order_time_txt);
            orderTitle = rootView.findViewById(R.id.order_title_txt);
            orderStatus = rootView.findViewById(R.id.order_status_txt);
            orderShop = rootView.findViewById(R.id.order_shop_txt);
            orderPay = rootView.findViewById(R.id.order_pay_txt);
            orderProfit = rootView.findViewById(R.id.order_profit_txt);
            orderNumCopy = rootView.findViewById(R.id.order_num_copy);
            orderNum = rootView.findViewById(R.id.order_num);
            autionNum = rootView.findViewById(R.id.aution_num);
        }
    }

    /**
     * Receives the tapped row view, its current position and the item's getQuan_link value.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, String url);
    }

}
