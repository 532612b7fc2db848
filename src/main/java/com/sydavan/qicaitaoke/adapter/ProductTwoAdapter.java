/*
 * Shows product rows in a RecyclerView, with a square image on the left sized from the screen
 * height, plus prices, coupon, monthly sales, a title led by a Tmall or Taobao icon, and a
 * commission line. setChange stores the list and rebinds every row, and onBindViewHolder reads the
 * item by position to fill each view. Row clicks and image clicks go to two separate listeners,
 * which are attached only if they were set before the row is bound.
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
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ProductTwoAdapter extends RecyclerView.Adapter<ProductTwoAdapter.ViewHolder> {

    boolean isChange=false;
    boolean isShowTicket=false;

    /**
     * Fixed at construction; decides whether each created holder shows the play icon.
     */
    boolean isVideo;
    private List<ProductListBean.DataBean.ItemBean> dataList;
    private OnItemClickListener onItemClickListener;
    private OnItemImgClickListener onItemImgClickListener;


    public ProductTwoAdapter(boolean isVideo){
        this.isVideo=isVideo;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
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

        public ViewHolder(View view) {
            super(view);
            imageView=view.findViewById(R.id.product_img);
            price=view.findViewById(R.id.price_txt);
            videoImg=view.findViewById(R.id.img_play);
            itemLayout=view.findViewById(R.id.product_item_layout);
            relativeLayout=view.findViewById(R.id.product_rl_img);
            title=view.findViewById(R.id.product_title);
            discountPrice=view.findViewById(R.id.discount_price_txt);
            sale=view.findViewById(R.id.txt_sale);
            priceTicket=view.findViewById(R.id.price_ticket);
            stage=view.findViewById(R.id.txt_stage);
            commission=view.findViewById(R.id.commission_txt);
        }
    }

    public void setChange(List<ProductListBean.DataBean.ItemBean> dataList){
        this.dataList=dataList;
        notifyDataSetChanged();
    }

    public void isShowTicket(boolean isChange){
        this.isChange=isChange;
    }

    public void setOnItemImgClickListener(OnItemImgClickListener onItemImgClickListener) {
        this.onItemImgClickListener = onItemImgClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @SuppressLint("CheckResult")
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_two_layout, parent, false);
        ViewHolder holder=new ViewHolder(inflate);
        // All sizes come from the screen height divided by 5. On a 1080 by 1920 screen, size is
        // 384, so the image is 384 by 384, the row is 404 tall (size + 20), and the 1 pixel bottom
        // line is 1080 − 384 = 696 wide.
        int size = UiUtils.getScreenHeigth(inflate.getContext()) / 5;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size + 20);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(UiUtils.getScreenWidth(inflate.getContext()) - size, 1);
        LinearLayout itemLinearLayout = inflate.findViewById(R.id.product_item_layout);
        View bottomLine = inflate.findViewById(R.id.product_bottom_line);
        // With right gravity and a width of screen width minus size, the line sits in the column
        // to the right of the image, 10 pixels below the content above it.
        params2.topMargin = 10;
        params2.gravity = Gravity.RIGHT;
        bottomLine.setLayoutParams(params2);
        itemLinearLayout.setLayoutParams(params1);
        holder.relativeLayout.setLayoutParams(params);

        // isVideo is the same for every row, so play icon visibility is decided once per holder
        // here and not on each bind.
        if(isVideo){//展示播放图标
            holder.videoImg.setVisibility(View.VISIBLE);
        }else{
            holder.videoImg.setVisibility(View.GONE);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A listener is attached only if it was set before this bind; one registered later reaches
        // a row only when that row is bound again. The position is read at click time so it tracks
        // inserts and removals, and NO_POSITION is ignored.
        if(onItemClickListener!=null){
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.getAdapterPosition()==RecyclerView.NO_POSITION) return;
                    onItemClickListener.onItemClick(holder.itemLayout,holder.getAdapterPosition());
                }
            });
        }
        // Image clicks follow the same rule and pass the image container as the clicked view.
        if(onItemImgClickListener!=null){
            holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(holder.getAdapterPosition()==RecyclerView.NO_POSITION) return;
                    onItemImgClickListener.onItemClick(holder.relativeLayout,holder.getAdapterPosition());
                }
            });
        }
        // An empty or null URL clears any request or image left on the recycled holder, so the row
        // does not keep another product's picture.
        if(TextUtils.isEmpty(dataList.get(position).getPic())){
            Glide.with(holder.imageView.getContext()).clear(holder.imageView);
        }else{
            // Loads at half the ImageView's current width and height, center-cropped, with the
            // default-load icon as both placeholder and error image. DiskCacheStrategy.ALL keeps
            // both the source data and the transformed result.
            Glide.with(holder.imageView.getContext()).load(dataList.get(position).getPic())
                    .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop())))
                    .apply(RequestOptions.overrideOf(holder.imageView.getWidth()/2, holder.imageView.getHeight()/2))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .into(holder.imageView);
        }
        holder.price.setText(String.format("¥%s",dataList.get(position).getOrg_Price()));
        // This plain title is overwritten a few lines below by the spanned title that carries the
        // platform icon.
        holder.title.setText(dataList.get(position).getD_title());
        holder.discountPrice.setText(String.format("¥%s",dataList.get(position).getPrice()));
        // Unlike ProductIndexAdapter, the sales count is shown exactly as received, with no
        // scaling to units of 10000.
        holder.sale.setText(String.format("月销量 %s",dataList.get(position).getSales_num()));

        // Double.parseDouble throws on a null or non-numeric coupon string. A coupon of zero or
        // less hides the coupon view but keeps its space.
        if(Double.parseDouble(dataList.get(position).getQuan_price())<=0){
            holder.priceTicket.setVisibility(View.INVISIBLE);
        } else {
            holder.priceTicket.setVisibility(View.VISIBLE);
        }

        holder.priceTicket.setText(String.format("¥%s",dataList.get(position).getQuan_price()));

        // The first of the two leading spaces is covered by the 30 by 30 pixel icon span, and the
        // second leaves a gap before the title text.
        String title=String.format("  %s",dataList.get(position).getD_title());
        Drawable drawable;
        SpannableString spannableString =new SpannableString(title);
        // Only the exact string "1" picks Tmall and its icon; anything else, null included, picks
        // Taobao.
        if(TextUtils.equals("1",dataList.get(position).getIsTmall()))
        {
             holder.stage.setText("天猫 ");
             drawable =holder.title.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        }else {
             holder.stage.setText("淘宝 ");
             drawable= holder.title.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        drawable.setBounds(0, 0, 30, 30);
        CenterAlignImageSpan imageSpan=new CenterAlignImageSpan(drawable);
        spannableString.setSpan(imageSpan,0,1,1);
        holder.title.setText(spannableString);
        // Commission is shown whenever share money is above zero; no flag is checked here.
        if(dataList.get(position).getShare_money()>0){
            holder.commission.setVisibility(View.VISIBLE);
            holder.commission.setText(String.format("预计佣金:¥%s",dataList.get(position).getShare_money()));
        }else {
            holder.commission.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // There are no rows until setChange supplies a list.
        if(dataList==null){
            return 0;
        }
        return dataList.size();
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public interface OnItemImgClickListener {
        public void onItemClick(View view, int position);
    }
}
