/*
 * Binds CollectionListBean items to RecyclerView rows whose sizes come from the screen, and turns
 * each row's sale label into a delete button. The caller supplies data through setChange and can
 * register three callbacks: row tap, image tap and delete, each given the holder's adapter
 * position at click time. The play icon is shown or hidden per adapter by the constructor flag,
 * because it is applied when holders are created, not when they are bound.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CollectionListBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CollectionProductAdapter extends RecyclerView.Adapter<CollectionProductAdapter.ViewHolder> {
    private List<CollectionListBean.DataBean.ItemBean> dataList;
    /**
     * isVideo is set only by the constructor and read only when holders are created.
     */
    boolean isChange, isVideo;
    private OnItemClickListener onItemClickListener;
    private OnItemImgClickListener onItemImgClickListener;

    public CollectionProductAdapter(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Replaces the whole list by reference and redraws every row.
     */
    public void setChange(List<CollectionListBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemImgClickListener(OnItemImgClickListener onItemImgClickListener) {
        this.onItemImgClickListener = onItemImgClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("CheckResult")
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_item_two_layout, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        // All sizes come from one fifth of the screen height: on a 1920 px tall, 1080 px wide
        // screen the image box is 384×384, the row is 404 px tall and the bottom line is 1080 −
        // 384 = 696 px wide and 1 px high.
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(UiUtils.getScreenHeigth(view.getContext()) / 5, UiUtils.getScreenHeigth(view.getContext()) / 5);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getScreenHeigth(view.getContext()) / 5 + 20);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(UiUtils.getScreenWidth(view.getContext()) - UiUtils.getScreenHeigth(view.getContext()) / 5, 1);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.product_item_layout);
        View bottomLine = view.findViewById(R.id.product_bottom_line);
        // The line sits 10 px below the content and is pushed right, so it starts past the image
        // column.
        lineParams.topMargin = 10;
        lineParams.gravity = Gravity.RIGHT;
        bottomLine.setLayoutParams(lineParams);

        linearLayout.setLayoutParams(layoutParams);
        holder.relativeLayout.setLayoutParams(imgLayoutParams);

        // Set here and not in onBindViewHolder, so every row of one adapter shows or hides the
        // play icon the same way.
        if (isVideo) {
            holder.videoImg.setVisibility(View.VISIBLE);
        } else {
            holder.videoImg.setVisibility(View.GONE);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Listeners are attached again on each bind and read getAdapterPosition at click time, so
        // a row that moved after binding reports its current index; NO_POSITION means the item is
        // being removed, and the tap is dropped.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(viewHolder.itemLayout, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemImgClickListener != null) {
                    onItemImgClickListener.onItemClick(viewHolder.relativeLayout, viewHolder.getAdapterPosition());
                }
            }
        });

        // Center-crops the product picture and shows the default load icon both while it loads and
        // if loading fails.
        Glide.with(viewHolder.imageView.getContext())
                .load(dataList.get(i).getPic())
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop())))
                .apply(RequestOptions.overrideOf(viewHolder.imageView.getWidth() / 2, viewHolder.imageView.getHeight() / 2))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .into(viewHolder.imageView);

        viewHolder.price.setText(String.format("¥ %s", dataList.get(i).getOrg_Price()));
        viewHolder.discountPrice.setText(String.format("¥ %s", dataList.get(i).getPrice()));
        // The coupon badge is hidden when the coupon value is blank or not positive, e.g. "0" or
        // "0.00"; INVISIBLE keeps its space so the row does not shift. A non-numeric value makes
        // parseDouble throw.
        if (TextUtils.isEmpty(dataList.get(i).getQuan_price()) || Double.parseDouble(dataList.get(i).getQuan_price()) <= 0) {
            viewHolder.priceTicket.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.priceTicket.setVisibility(View.VISIBLE);
        }
        viewHolder.priceTicket.setText(String.format("%s元券", dataList.get(i).getQuan_price()));

        // The two leading spaces let the first character carry an image span with the shop icon,
        // while the second is a gap before the title.
        String title = String.format("  %s", dataList.get(i).getD_title());
        Drawable drawable;
        SpannableString ss = new SpannableString(title);
        // isTmall equal to "1" selects the Tmall label and icon; any other value, null included,
        // selects Taobao.
        if (TextUtils.equals("1", dataList.get(i).getIsTmall())) {
            viewHolder.stage.setText("天猫 ");
            drawable = viewHolder.title.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        } else {
            viewHolder.stage.setText("淘宝 ");
            drawable = viewHolder.title.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        // The icon is drawn in a 30×30 box whatever its source size.
        drawable.setBounds(0, 0, 30, 30);
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        ss.setSpan(span, 0, 1, 1);
        viewHolder.title.setText(ss);

        // The commission field is always hidden, and the sale field is restyled as a delete button
        // with its own padding, background and 10sp text.
        viewHolder.commission.setVisibility(View.GONE);
        viewHolder.sale.setPadding(15, 5, 15, 5);
        viewHolder.sale.setBackgroundResource(R.drawable.shape_corn_circle_red_white);
        viewHolder.sale.setText("删除");
        viewHolder.sale.setTextSize(10);
        // Delete reports the current adapter position to the cancel listener, and ignores taps on
        // a row that is being removed.
        viewHolder.sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectionListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    collectionListener.onCancelClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list means no data has been set yet, so the list shows empty.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    public void setCollectionListener(OnCancelCollectionListener collectionListener) {
        this.collectionListener = collectionListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, videoImg;
        private TextView price, title, discountPrice, sale, priceTicket, stage, commission;
        private LinearLayout itemLayout;
        private RelativeLayout relativeLayout;

        public ViewHolder(View item) {
            super(item);
            imageView = (ImageView) item.findViewById(R.id.product_img);
            price = (TextView) item.findViewById(R.id.price_txt);
            videoImg = (ImageView) item.findViewById(R.id.img_play);
            itemLayout = (LinearLayout) item.findViewById(R.id.product_item_layout);
            relativeLayout = (RelativeLayout) item.findViewById(R.id.product_rl_img);
            title = (TextView) item.findViewById(R.id.product_title);
            discountPrice = (TextView) item.findViewById(R.id.discount_price_txt);
            sale = (TextView) item.findViewById(R.id.txt_sale);
            priceTicket = (TextView) item.findViewById(R.id.price_ticket);
            stage = (TextView) item.findViewById(R.id.txt_stage);
            commission = (TextView) item.findViewById(R.id.commission_txt);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemImgClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnCancelCollectionListener {
        void onCancelClick(View view, int position);
    }

    /**
     * Set through setCollectionListener and read only by the delete button.
     */
    private OnCancelCollectionListener collectionListener;
}
