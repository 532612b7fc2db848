/*
 * RecyclerView adapter that shows each recommended product as a card almost as tall as the screen,
 * with a cover image, a collection checkbox, a title led by a shop icon, a struck-through original
 * price, the price after coupon and an optional coupon badge. setDataChange swaps in the list and
 * redraws every row, and getItemCount reports zero until a list is given. Taps on the cart,
 * collection and share controls go to the OnRightItemClickListener with tags 0, 1 and 2. Taps on
 * the card or its cover open ProductDetailActivity with the product's goods id. Every click
 * handler looks up the item by the holder's position at click time.
 */
package com.sydavan.qicaitaoke.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.ui.shop.ProductDetailActivity;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.ImageLoadUtils;
import com.sydavan.qicaitaoke.utils.UiUtils;

import java.util.List;

public class CirclerRecommendAdapter extends RecyclerView.Adapter<CirclerRecommendAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so later changes by the caller show up only after another
     * notify call; stays null until setDataChange runs.
     */
    private List<CirclesRecommendBean.DataBean.ItemBean> dataList;
    /**
     * Null until setRightItemClickListener is called, and each click handler checks for null, so
     * the cart, collection and share taps do nothing before then.
     */
    private OnRightItemClickListener rightItemClickListener;
    private OnViewInteractiveListener interactiveListener;
    private CirclesRecommendBean.DataBean.ItemBean itemBean;

    public void setDataChange(List<CirclesRecommendBean.DataBean.ItemBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so no layout params come from the layout file; the next lines
        // set them by hand.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_circle_recommend, null);

        // Card height is the screen height from UiUtils minus 300 px, e.g. a 1920 px screen gives
        // 1620 px cards at full width.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.getScreenHeigth(parent.getContext()) - 300);

        inflate.setLayoutParams(layoutParams);

        return new ViewHolder(inflate);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        itemBean = dataList.get(position);

        //商品封面
        ImageLoadUtils.displayImageview(holder.mainImg.getContext(), holder.mainImg, dataList.get(position).getPic());

        //收藏
        if (dataList.get(position).getIs_collection() == 1) {
            // Both branches are needed: holders are reused, so a checked box left from an earlier
            // item would stay checked if only the true case were set.
            holder.imgCollection.setChecked(true);
        } else {
            holder.imgCollection.setChecked(false);
        }

        //标题
        String formatString = String.format("  %s", dataList.get(position).getTitle());
        // The text starts with two spaces. The first character is covered by the icon span set
        // below, and the second stays as a gap before the title.
        SpannableString spannableString = new SpannableString(formatString);
        Drawable drawable;
        // The flag is compared as a string. Any value but "1", including null, which
        // TextUtils.equals accepts, gets the Taobao icon.
        if (TextUtils.equals("1", dataList.get(position).getIsTmall())) {
            drawable = holder.title.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        } else {
            drawable = holder.title.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        // An ImageSpan sizes itself from the drawable's bounds, so without these 30x30 px bounds
        // the icon would have no size.
        drawable.setBounds(0, 0, 30, 30);
        CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable);
        spannableString.setSpan(centerAlignImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.title.setText(spannableString);

        //原价
        holder.circleOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // setFlags replaces every paint flag, so anti-aliasing is added here together with the
        // strike-through.
        holder.circleOriginPrice.setText(String.format("原价¥%s", dataList.get(position).getOrg_Price()));

        //券后价
        holder.discountTicketPrice.setText(String.format("券后 ¥%s", dataList.get(position).getPrice()));

        //优惠券 红包
        if (Double.parseDouble(dataList.get(position).getQuan_price()) > 0) {
            // The badge shows only when the coupon price parses above zero. Double.parseDouble
            // throws on a null or non-numeric value, and its text is still set below even when
            // hidden.
            holder.priceTicket.setVisibility(View.VISIBLE);
        } else {
            holder.priceTicket.setVisibility(View.GONE);
        }
        holder.priceTicket.setText(String.format("      ¥%s", dataList.get(position).getQuan_price()));

        // Listeners are replaced on every bind. The position is read again at click time, so the
        // handler reaches the item's current row, and taps are ignored while the holder has
        // NO_POSITION.
        holder.imgShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    rightItemClickListener.OnItemClick(v, dataList.get(holder.getAdapterPosition()), 0, holder.getAdapterPosition());
                }
            }
        });
        // Collection checkbox tap, tag 1. The checkbox toggles itself on click, and its state is
        // reset from is_collection on the next bind.
        holder.imgCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    rightItemClickListener.OnItemClick(v, dataList.get(holder.getAdapterPosition()), 1, holder.getAdapterPosition());
                }
            }
        });
        // Share tap, tag 2.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    rightItemClickListener.OnItemClick(v, dataList.get(holder.getAdapterPosition()), 2, holder.getAdapterPosition());
                }
            }
        });
        // Both the whole card and the cover image open the same detail page for the item's goods
        // id.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ProductDetailActivity.jump(holder.mainImg.getContext(), dataList.get(holder.getAdapterPosition()).getGoodsID());
            }
        });

        holder.mainImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                ProductDetailActivity.jump(holder.mainImg.getContext(), dataList.get(holder.getAdapterPosition()).getGoodsID());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Lets the RecyclerView attach before any data arrives.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Looks up each child view once per holder, so binding does not search the tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mainImg;
        private ImageView imgShopCar;
        private ImageView imgShare;
        private CheckBox imgCollection;
        private TextView discountTicketPrice;
        private TextView circleOriginPrice;
        private TextView priceTicket;

        private View rootView;
        private TextView title;

        public ViewHolder(View inflate) {
            super(inflate);

            rootView = inflate;

            mainImg = inflate.findViewById(R.id.img_circle_recommend);
            imgShopCar = inflate.findViewById(R.id.img_shop_car);
            imgShare = inflate.findViewById(R.id.img_circle_share);
            imgCollection = inflate.findViewById(R.id.img_circle_collection);
            discountTicketPrice = inflate.findViewById(R.id.circle_discount_price);
            circleOriginPrice = inflate.findViewById(R.id.circle_origin_price);
            priceTicket = inflate.findViewById(R.id.price_ticket);
            title = inflate.findViewById(R.id.circle_recommend_title);
        }
    }

    /**
     * 所有的点击事件
     */
    public interface OnRightItemClickListener {
        /**
         * tag is 0 for the cart, 1 for collection and 2 for share; position is the adapter
         * position when clicked.
         */
        void OnItemClick(View view, CirclesRecommendBean.DataBean.ItemBean itemBean, int tag, int position);
    }

    public void setRightItemClickListener(OnRightItemClickListener rightItemClickListener) {
        this.rightItemClickListener = rightItemClickListener;
    }

    public interface OnViewInteractiveListener {
        void onInteractiveListener(CirclesRecommendBean.DataBean.ItemBean itemBean);
    }

    public void setInteractiveListener(OnViewInteractiveListener interactiveListener) {
        this.interactiveListener = interactiveListener;
    }

}
