/*
 * Shows product list rows in a RecyclerView. Each row has an image area sized from the screen, the
 * original and discounted prices, a coupon amount, monthly sales, a title led by a Tmall or Taobao
 * icon, and an optional commission line. setChange supplies the list, and onBindViewHolder reads
 * it by position. setRecycle, setIsShowPrice and setChange each store their value and call
 * notifyDataSetChanged, so every visible row is bound again with the new state. Two separate
 * listeners report clicks on the whole row and on the image area, with the adapter position looked
 * up at click time.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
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

public class ProductIndexAdapter extends RecyclerView.Adapter<ProductIndexAdapter.ViewHolder> {

    private Context mContext;
    /**
     * When true, and the item's share money is above zero, the row shows the estimated commission;
     * setIsShowPrice sets it.
     */
    private boolean isChange;
    /**
     * Fixed at construction; onCreateViewHolder reads it once per holder to decide whether the
     * play icon is visible.
     */
    boolean isVideo;
    private List<ProductListBean.DataBean.ItemBean> dataList;
    /**
     * When true, binding clears the row image instead of starting a Glide load.
     */
    private boolean isRecycle;
    private OnItemClickListener onItemClickListener;

    private OnItemImgClickListener onItemImgClickListener;

    public ProductIndexAdapter(Context mContext, boolean isVideo){
        this.isVideo=isVideo;
        this.mContext=mContext;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The product image is held through a WeakReference and read with get() at each bind.
         */
        public WeakReference<ImageView> weakReference;

        private LinearLayout itemLayout;
        private RelativeLayout relativeLayout;
        private TextView title;
        private TextView price;
        private TextView discountPrice;
        private TextView sale;

        private TextView priceTicket;
        private TextView stage;
        private TextView commission;
        private ImageView videoImg;
        public ViewHolder(View itemView) {
            super(itemView);

            weakReference=new WeakReference<>((ImageView)itemView.findViewById(R.id.product_img));
            price=itemView.findViewById(R.id.price_txt);
            videoImg=itemView.findViewById(R.id.img_play);

            relativeLayout=itemView.findViewById(R.id.product_rl);
            itemLayout=itemView.findViewById(R.id.product_item_layout);
            title=itemView.findViewById(R.id.product_title);
            discountPrice=itemView.findViewById(R.id.discount_price_txt);
            sale=itemView.findViewById(R.id.txt_sale);

            priceTicket=itemView.findViewById(R.id.price_ticket);
            stage=itemView.findViewById(R.id.txt_stage);
            commission=itemView.findViewById(R.id.commission_txt);
        }
    }

    public void setRecycle(boolean isRecycle) {
        this.isRecycle = isRecycle;
        notifyDataSetChanged();
    }

    public void setChange(List<ProductListBean.DataBean.ItemBean> dataList) {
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
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_one_layout, parent, false);
        ViewHolder holder=new ViewHolder(inflate);
        // The image area is half the screen width and 28% of the screen height. For example, a
        // 1080 by 1920 screen gives 540 by 537, since 1920 × 0.28 = 537.6 and the int cast
        // truncates it.
        int itemWidth=(int)(UiUtils.getScreenWidth(inflate.getContext())*0.5);
        int itemHeight=(int)(UiUtils.getScreenHeigth(inflate.getContext())*0.28);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(itemWidth,itemHeight);
        holder.relativeLayout.setLayoutParams(params);

        // isVideo is the same for every row of one adapter, so visibility is set here once per
        // holder rather than on each bind.
        if(isVideo){//展示播放图标
            holder.videoImg.setVisibility(View.VISIBLE);
        }else{
            holder.videoImg.setVisibility(View.GONE);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Listeners are set again on each bind. The position is read from the holder at click time
        // rather than taken from the bind position, so inserts or removals after binding still
        // report the current index. NO_POSITION (item removed or not yet laid out) is ignored.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null&&holder.getAdapterPosition()!=RecyclerView.NO_POSITION){
                    onItemClickListener.onItemClick(v,holder.getAdapterPosition());
                }
            }
        });

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemImgClickListener!=null&&holder.getAdapterPosition()!=RecyclerView.NO_POSITION){
                    onItemImgClickListener.onItemClick(v,holder.getAdapterPosition());
                }
            }
        });
        //处理信息
        if(!isRecycle){//没有回收时加载
            // Requests the image at half the ImageView's current width and height, center-cropped,
            // with the default-load icon as both placeholder and error image.
            // DiskCacheStrategy.ALL keeps both the source data and the transformed result.
            Glide.with(holder.weakReference.get().getContext()).load(dataList.get(position).getPic())
                    .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.overrideOf(holder.weakReference.get().getWidth()/2, holder.weakReference.get().getHeight()/2))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop())))
                    .into(holder.weakReference.get());
        }else{
            // Removing the drawable lets the row let go of its bitmap while recycling is flagged.
            holder.weakReference.get().setImageDrawable(null);
        }
        holder.price.setText(String.format("¥%s",dataList.get(position).getOrg_Price()));
        holder.discountPrice.setText(String.format("¥%s",dataList.get(position).getPrice()));

        // Double.parseDouble throws on a null or non-numeric coupon string. A coupon of zero or
        // less hides the coupon view but keeps its space (INVISIBLE, not GONE).
        if(Double.parseDouble(dataList.get(position).getQuan_price())<=0){
            holder.priceTicket.setVisibility(View.INVISIBLE);
        } else {
            holder.priceTicket.setVisibility(View.VISIBLE);
        }
        holder.priceTicket.setText(String.format("       ¥%s",dataList.get(position).getQuan_price()));
        // Sales below 10000 are shown as the raw count. Higher counts are shown in units of 10000,
        // rounded half-up to two decimals: 12345 becomes 1.2345, then 1.23, and is displayed as
        // "月销量 1.23万". Integer.parseInt throws on a non-integer string.
        if(Integer.parseInt(dataList.get(position).getSales_num())<10000){
            holder.sale.setText(String.format("月销量 %s",dataList.get(position).getSales_num()));
        }else{
            float salesWan = (float)Integer.parseInt(dataList.get(position).getSales_num())/10000;
            // The BigDecimal is built from the float's exact binary value, so rounding applies to
            // that value and not to a decimal string.
            BigDecimal bigDecimal = new BigDecimal(salesWan);
            float roundedSalesWan = bigDecimal.setScale (2, BigDecimal.ROUND_HALF_UP).floatValue ();
            holder.sale.setText(String.format("月销量 %s万",roundedSalesWan));
        }

        // The title starts with two spaces. The first character is replaced below by the platform
        // icon span, and the second leaves a gap before the title text.
        String title=String.format("  %s",dataList.get(position).getD_title());
        Drawable drawable;

        SpannableString spannableString =new SpannableString(title);
        // Only the exact string "1" selects Tmall; any other value, null included, falls back to
        // Taobao.
        if(TextUtils.equals("1",dataList.get(position).getIsTmall()))
        {
            holder.stage.setText("天猫 ");
            drawable =holder.title.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        }else {
            holder.stage.setText("淘宝 ");
            drawable= holder.title.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        // The bounds fix the icon at 30 by 30 pixels, whatever the resource's own size.
        drawable.setBounds(0, 0, 30, 30);
        CenterAlignImageSpan imageSpan=new CenterAlignImageSpan(drawable);
        spannableString.setSpan(imageSpan,0,1,1);
        holder.title.setText(spannableString);

        if(isChange&&dataList.get(position).getShare_money()>0){
            holder.commission.setVisibility(View.VISIBLE);
            holder.commission.setText(String.format("预计佣金:¥%s",dataList.get(position).getShare_money()));
        }else {
            holder.commission.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        // A null list, before setChange is first called, shows no rows.
        if(dataList==null){
            return 0;
        }
        return dataList.size();
    }

    public void setIsShowPrice(boolean isChange) {
        this.isChange=isChange;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    public interface OnItemImgClickListener {
        public void onItemClick(View view, int position);
    }

}
