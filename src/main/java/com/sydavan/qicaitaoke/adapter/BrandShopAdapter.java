/*
 * Binds a list of brand shops to RecyclerView rows. Each row shows a logo, a name and a
 * description, plus a horizontally scrolling strip of that shop's goods. A list is handed in
 * through setChange, which replaces the reference and redraws every row; getItemCount treats a
 * null list as empty, so binding only runs after a non-null list is set. Tapping the row reports
 * its current adapter position to the image-click listener. Tapping a product in the strip opens
 * ProductDetailActivity for that product's goods ID, and both handlers resolve the position at tap
 * time rather than at bind time.
 */
package com.sydavan.qicaitaoke.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.ui.shop.ProductDetailActivity;
import com.sydavan.qicaitaoke.ui.view.BrandHorizontalScrollView;
import com.sydavan.qicaitaoke.ui.view.horizontalscrollView.HorizontalScrollViewAdapter;
import com.sydavan.qicaitaoke.ui.view.horizontalscrollView.MyHorizontalScrollView;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BrandShopAdapter extends RecyclerView.Adapter<BrandShopAdapter.ViewHolder> {

    /**
     * Held by reference and not copied, so the caller's later changes appear only after another
     * setChange or notify call.
     */
    private List<BrandBean.DataBean.ItemBean> dataList;
    private OnItemClickListener onItemClickListener;
    private OnItemImgClickListener onItemImgClickListener;
    private BrandHorizontalScrollView.OnBrandProductItemClickListener onBrandProductItemClickListener;

    /**
     * Replaces the whole list and redraws all rows; passing null makes the list show zero rows.
     */
    public void setChange(List<BrandBean.DataBean.ItemBean> dataList){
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
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.brand_item_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        OnItemClickListener onItemClickListener1 = onItemClickListener;
        // The row click goes to onItemImgClickListener. The position is read when tapped, so a row
        // that has shifted since binding reports its current index, and a tap on a row being
        // removed (NO_POSITION) is dropped.
        viewHolder.brandItemRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemImgClickListener != null && viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION){
                    onItemImgClickListener.onItemClick(view, viewHolder.getAdapterPosition());
                }

            }
        });

        // The logo is a square one tenth of the screen width; for example, a 1080 px wide screen
        // gives a 108 x 108 layout.
        int logoSize = (int)(UiUtils.getScreenWidth(viewHolder.imageView.getContext()) * 0.1);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        viewHolder.imageView.setLayoutParams(layoutParams);
        // The logo is center-cropped into the square, with the default image shown until the load
        // finishes.
        Glide.with(viewHolder.imageView.getContext()).load(dataList.get(position).getLogo())
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(viewHolder.imageView);
        viewHolder.title.setText(dataList.get(position).getShop_name());
        viewHolder.discountContent.setText(dataList.get(position).getShop_desc());

        // A new strip adapter is built on every bind, so a recycled row shows only the goods of
        // the shop now bound to it.
        viewHolder.horizontalScrollView.initDatas(new HorizontalScrollViewAdapter(viewHolder.imageView.getContext(), dataList.get(position).getGoods_info()));
        // child is the index within this shop's goods list, and the shop is looked up by its
        // position at tap time; taps on a row being removed are ignored.
        viewHolder.horizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int child) {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                ProductDetailActivity.jump(view.getContext(),
                        dataList.get(adapterPosition).getGoods_info().get(child).getGoodsID());

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (dataList == null)? 0: dataList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only changes their content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView enterShop;
        private TextView title;
        private TextView discountContent;
        private MyHorizontalScrollView horizontalScrollView;
        private RelativeLayout brandItemRl;

        public ViewHolder(View view){
            super(view);
            imageView = view.findViewById(R.id.shop_img);
            enterShop = view.findViewById(R.id.enter_shop_txt);
            title = view.findViewById(R.id.shop_title_txt);
            discountContent = view.findViewById(R.id.discount_content_txt);
            horizontalScrollView = view.findViewById(R.id.brand_horizontal_scroll_view);
            brandItemRl = view.findViewById(R.id.brand_item_rl);
        }

    }

    /**
     * Receives the tapped view and the row's adapter position at tap time.
     */
    public interface OnItemImgClickListener{
        void onItemClick(View view, int position);
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void setOnBrandProductItemClickListener(BrandHorizontalScrollView.OnBrandProductItemClickListener onBrandProductItemClickListener){
        this.onBrandProductItemClickListener = onBrandProductItemClickListener;
    }
}
