/*
 * Binds a rush-buy product list. Each row shows commission, a sold-out marker, coupon, price,
 * image, sales and a platform-tagged title. Depending on is_show_remind, a row shows either a
 * claim progress bar or a remind button with a short description. Taps on the row and on the
 * remind button are registered as child clicks, so the owner of the adapter handles them through
 * the base adapter's child-click listener.
 */
package core.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import core.app.widget.RushBuyProgressBar;

import java.math.BigDecimal;

public class RushBuyListAdapter extends BaseQuickAdapter<ProductListBean.DataBean.ItemBean, BaseViewHolder> {
    public RushBuyListAdapter() {
        super(R.layout.layout_rushbuy_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductListBean.DataBean.ItemBean bean) {
        // The commission appears only when share_money is above zero.
        if (bean.getShare_money() > 0) {
            holder.setText(R.id.tv_commission, String.format("预估佣金¥ %s", bean.getShare_money()));
            holder.setVisible(R.id.tv_commission, true);
        } else {
            holder.setVisible(R.id.tv_commission, false);
        }
        // An is_finish of exactly "0" hides the sold-out marker; any other value, null included,
        // shows it.
        if (TextUtils.equals("0", bean.getIs_finish())) {
            holder.getView(R.id.iv_rush_out).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_rush_out).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_coupon_price, String.format("%s元券", bean.getQuan_price()));
        holder.setText(R.id.tv_price, String.format("¥ %s", bean.getPrice()));
        Glide.with(holder.itemView.getContext())
                .load(bean.getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.icon_default_load))
                .apply(new RequestOptions().error(R.mipmap.icon_default_load))
                .into((ImageView) holder.getView(R.id.iv_icon));
        // The is_show_remind branch below sets this view's visibility again, so that branch
        // decides what finally shows.
        if (Double.parseDouble(bean.getQuan_price()) <= 0) {
            holder.getView(R.id.tv_coupon_price).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_coupon_price).setVisibility(View.VISIBLE);
        }
        // An is_show_remind of "0" shows the coupon and a progress bar fed with all_number as the
        // total and receive_number as the count; both must be integer strings or parsing throws.
        // Any other value shows the remind button and the short title instead.
        if (TextUtils.equals("0", bean.getIs_show_remind())) {
            holder.getView(R.id.btn_remind_me).setVisibility(View.GONE);
            holder.getView(R.id.tv_coupon_price).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_desc).setVisibility(View.GONE);
            holder.getView(R.id.tv_coupon_progressbar).setVisibility(View.VISIBLE);
            ((RushBuyProgressBar) holder.getView(R.id.tv_coupon_progressbar)).setTotalAndCurrentCount(Integer.parseInt(bean.getAll_number()), Integer.parseInt(bean.getReceive_number()));
        } else {
            holder.getView(R.id.btn_remind_me).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_coupon_price).setVisibility(View.GONE);
            holder.getView(R.id.tv_desc).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_coupon_progressbar).setVisibility(View.GONE);
            holder.setText(R.id.tv_desc, bean.getD_title());
        }
        // The button label follows is_remind: "0" offers to set a reminder, and anything else
        // offers to cancel it.
        if (TextUtils.equals("0", bean.getIs_remind())) {//未提醒，要申请提醒按钮
            holder.setText(R.id.btn_remind_me, "提醒我");
        } else {//已经提醒，点击取消提醒
            holder.setText(R.id.btn_remind_me, "取消提醒");
        }
        if (Integer.parseInt(bean.getSales_num()) < 10000) {
            holder.setText(R.id.tv_sale, String.format("%s月销", bean.getSales_num()));
        } else {
            // Large counts use units of ten thousand, rounded half-up to two decimals. 150000
            // gives 15.0, shown with a leading space as " 15.0万月销".
            float sModify = (float) Integer.parseInt(bean.getSales_num()) / 10000.0f;
            BigDecimal b = new BigDecimal(sModify);
            sModify = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.setText(R.id.tv_sale, String.format(" %s万月销", sModify));
        }
        // The first of the two leading spaces is replaced by the platform icon span.
        String message = String.format("  %s", bean.getD_title());
        SpannableString ss = new SpannableString(message);
        Drawable drawable;
        if (TextUtils.equals("1", bean.getIsTmall())) {//天猫
            holder.setText(R.id.tv_price_origin, String.format("天猫价¥%s", bean.getOrg_Price()));
            drawable = holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        } else {// 淘宝
            holder.setText(R.id.tv_price_origin, String.format("淘宝价¥%s", bean.getOrg_Price()));
            drawable = holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        drawable.setBounds(0, 0, 60, 40);// 第一0是距左边距离，第二0是距上边距离，60和40分别是宽和高
        ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        ss.setSpan(imageSpan, 0, 1, 1);
        holder.setText(R.id.tv_title, ss);
        // Both the whole row and the remind button report taps through the adapter's child-click
        // callback.
        holder.addOnClickListener(R.id.item_parent);
        holder.addOnClickListener(R.id.btn_remind_me);
    }
}
