/*
 * RecyclerView adapter for a product list. Each row shows a cover image, original and discounted
 * prices, a coupon badge, monthly sales, a title led by a Tmall or Taobao icon with a matching
 * text label, and an expected commission. setChange replaces the list and redraws, and
 * getItemCount is zero until then. isVideo is fixed at construction and read only when holders are
 * created, where it shows or hides the play icon. Whole-row taps and image-area taps go to two
 * separate listeners, each given the holder's position at click time.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private List<ProductListBean.DataBean.ItemBean> dataList;
    private boolean isChange = false;
    private boolean isShowTicket = false;
    private OnItemClickListener onItemClickListener;
    private OnItemImgClickListener onItemImgClickListener;

    /**
     * Read only in onCreateViewHolder, so changing it later affects only holders created
     * afterwards.
     */
    boolean isVideo;


    public ProductAdapter(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public void setChange(List<ProductListBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void isShowTicket(boolean isShowTicket) {
        this.isShowTicket = isShowTicket;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the cover ImageView weakly, and onBindViewHolder calls get() on it for every Glide
         * call.
         */
        public WeakReference<ImageView> weakReference;
        private TextView price;
        private ImageView videoImg;
        private TextView title;
        private TextView discountPrice;
        private TextView sale;
        private TextView priceTicket;
        private TextView stage;
        private TextView commission;
        private RelativeLayout relativeLayout;
        private LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ImageView productImg = itemView.findViewById(R.id.product_img);

            price = itemView.findViewById(R.id.price_txt);
            videoImg = itemView.findViewById(R.id.img_play);
            relativeLayout = itemView.findViewById(R.id.product_rl);
            itemLayout = itemView.findViewById(R.id.product_item_layout);

            title = itemView.findViewById(R.id.product_title);
            discountPrice = itemView.findViewById(R.id.discount_price_txt);
            sale = itemView.findViewById(R.id.txt_sale);
            priceTicket = itemView.findViewById(R.id.price_ticket);
            stage = itemView.findViewById(R.id.txt_stage);
            commission = itemView.findViewById(R.id.commission_txt);

            weakReference = new WeakReference<>(productImg);
        }
    }

    @SuppressLint("CheckResult")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_one_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // The image area is half the screen width by 28% of its height, truncated to ints, e.g.
        // 1080x1920 gives 540x537 px.
        int width = (int) (UiUtils.getScreenWidth(view.getContext()) * 0.5);
        int height = (int) (UiUtils.getScreenHeigth(view.getContext()) * 0.28);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        viewHolder.relativeLayout.setLayoutParams(layoutParams);

        if (isVideo) {
            viewHolder.videoImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.videoImg.setVisibility(View.GONE);
        }
        // Turns on anti-aliasing for the original-price text.
        viewHolder.price.getPaint().setAntiAlias(true);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Listeners are replaced on every bind. The whole row reports to onItemClickListener and
        // the image area to onItemImgClickListener, and both skip the call while the holder has
        // NO_POSITION.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(holder.itemLayout, holder.getAdapterPosition());
                }
            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemImgClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemImgClickListener.onItemClick(holder.relativeLayout, holder.getAdapterPosition());
                }
            }
        });

        // An empty or null URL clears Glide's request on the reused view, so the image from an
        // earlier product does not stay visible.
        if (TextUtils.isEmpty(dataList.get(position).getPic())) {
            Glide.with(holder.weakReference.get().getContext()).clear(holder.weakReference.get());
        } else {
            // Asks Glide for a bitmap half the view's current size, e.g. a 540x537 view gives
            // 270x268, with the default image as placeholder and on error and all results cached
            // on disk.
            Glide.with(holder.weakReference.get().getContext()).load(dataList.get(position).getPic())
                    .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.overrideOf(holder.weakReference.get().getWidth() / 2, holder.weakReference.get().getHeight() / 2))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation(new CenterCrop())))
                    .into(holder.weakReference.get());
        }
        holder.price.setText(String.format("¥%s", dataList.get(position).getOrg_Price()));
        holder.discountPrice.setText(String.format("¥%s", dataList.get(position).getPrice()));

        //优惠券为0 则不显示
        if (Double.parseDouble(dataList.get(position).getQuan_price()) <= 0) {
            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not move
            // when the coupon is zero or less.
            holder.priceTicket.setVisibility(View.INVISIBLE);
        } else {
            holder.priceTicket.setVisibility(View.VISIBLE);
        }
        holder.priceTicket.setText(String.format("¥%s", dataList.get(position).getQuan_price()));

        // Integer.parseInt throws on a non-numeric value. Below 10000 the raw count is shown after
        // the label, e.g. "9876".
        if (Integer.parseInt(dataList.get(position).getSales_num()) < 10000) {
            holder.sale.setText(String.format("月销量 %s", dataList.get(position).getSales_num()));
        } else {
            // Counts of 10000 or more are shown in units of ten thousand, rounded half up to two
            // places, e.g. 123456 becomes 12.3456, then 12.35, shown followed by the ten-thousand
            // unit.
            float salesWan = (float) Integer.parseInt(dataList.get(position).getSales_num()) / 10000;
            BigDecimal bg = new BigDecimal(salesWan);
            float roundedSalesWan = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.sale.setText(String.format("月销量 %s万", roundedSalesWan));
        }

        // Two leading spaces: the first is covered by the 30x30 px icon span set below, and the
        // second leaves a gap before the short title.
        String formatString = String.format("  %s", dataList.get(position).getD_title());
        Drawable drawable;
        SpannableString spannableString = new SpannableString(formatString);

        if (TextUtils.equals("1", dataList.get(position).getIsTmall())) {   //天猫
            // The text label and the icon come from the same check, and any value but "1" picks
            // Taobao.
            holder.stage.setText("天猫 ");
            drawable = holder.title.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        } else {   //淘宝
            holder.stage.setText("淘宝 ");
            drawable = holder.title.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        drawable.setBounds(0, 0, 30, 30);
        CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(centerAlignImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title.setText(spannableString);


        // Commission is shown only when above zero; otherwise it is GONE, which takes its space
        // back.
        if (dataList.get(position).getShare_money() > 0) {
            holder.commission.setVisibility(View.VISIBLE);
            holder.commission.setText(String.format("预计佣金:¥%s", dataList.get(position).getShare_money()));
        } else {
            holder.commission.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // Lets the RecyclerView attach before setChange is called.
        if (dataList == null) return 0;
        return dataList.size();
    }

    public void setIsShowPrice(boolean isChange) {
        this.isChange = isChange;
        notifyDataSetChanged();
    }

    /**
     * Fired for taps on the image area only.
     */
    public interface OnItemImgClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Fired for taps anywhere on the row's item layout.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemImgClickListener(OnItemImgClickListener onItemImgClickListener) {
        this.onItemImgClickListener = onItemImgClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
