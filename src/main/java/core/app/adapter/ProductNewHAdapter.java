/*
 * Binds one product per row in a horizontal card whose image, row and divider sizes are computed
 * from the screen size on every bind. Each row shows original and discounted prices, a coupon
 * badge, monthly sales, a platform-tagged title and an optional commission. A tap on the row opens
 * the product detail screen for that goods ID.
 */
package core.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;

public class ProductNewHAdapter extends BaseQuickAdapter<ProductListBean.DataBean.ItemBean, BaseViewHolder> {
    private boolean isShowTicket = false;

    public ProductNewHAdapter() {
        super(R.layout.product_item_two_layout, null);
    }

    public void isShowTicket(boolean isShowTicket) {
        this.isShowTicket = isShowTicket;
    }

    @Override
    protected void convert(BaseViewHolder holder, final ProductListBean.DataBean.ItemBean bean) {
        // Sizes come from screen height. On a screen 1920 pixels tall the square image is 1920 / 5
        // = 384 pixels and the row is 384 + 20 = 404 pixels tall.
        int height = UiUtils.getScreenHeigth(holder.itemView.getContext());
        int imageHeith = height / 5;
        int itemHeight = imageHeith + 20;
        RelativeLayout.LayoutParams imgLayoutparams = new RelativeLayout.LayoutParams(imageHeith, itemHeight);
        ViewGroup.LayoutParams viewLayoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        int screenWidth = UiUtils.getScreenWidth(holder.itemView.getContext());
        // The divider is one pixel high and as wide as the screen minus the image column and 20
        // pixels. It is right-aligned so it sits under the text only; on a screen 1080 pixels wide
        // with a 384-pixel image that is 676 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth - imageHeith - 20, 1);
        layoutParams.topMargin = 10;
        layoutParams.gravity = Gravity.RIGHT;
        View mBottomLine = holder.getView(R.id.product_bottom_line);
        mBottomLine.setLayoutParams(layoutParams);
        View iLayout = holder.getView(R.id.product_item_layout);
        iLayout.setLayoutParams(viewLayoutparams);
        View imgLayout = holder.getView(R.id.product_rl_img);
        imgLayout.setLayoutParams(imgLayoutparams);
        Glide.with(holder.itemView.getContext())
                .load(bean.getPic())
                .apply(new RequestOptions().placeholder(R.mipmap.icon_default_load))
                .apply(new RequestOptions().error(R.mipmap.icon_default_load))
                .into((ImageView) holder.getView(R.id.product_img));

        holder.setText(R.id.price_txt, String.format("\u00a5 %s", bean.getOrg_Price()));
        holder.setText(R.id.discount_price_txt, String.format("\u00a5 %s", bean.getPrice()));
        // quan_price and sales_num must parse as numbers or binding throws. A coupon of zero or
        // less is hidden with INVISIBLE, so the row layout does not shift.
        if (Double.parseDouble(bean.getQuan_price()) <= 0) {
            holder.getView(R.id.price_ticket).setVisibility(View.INVISIBLE);
        } else {
            holder.getView(R.id.price_ticket).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.price_ticket, String.format("%s元券", bean.getQuan_price()));
        // Sales of 10000 or more are divided by 10000 and rounded half-up to two decimals. For
        // example, 23456 becomes 2.35万月销.
        if (Integer.parseInt(bean.getSales_num()) < 10000) {
            holder.setText(R.id.txt_sale, String.format("%s月销", bean.getSales_num()));
        } else {
            float sModify = (float) Integer.parseInt(bean.getSales_num()) / 10000.0f;
            BigDecimal b = new BigDecimal(sModify);
            sModify = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            holder.setText(R.id.txt_sale, String.format("%s万月销", sModify));
        }
        // Two leading spaces: the first is covered by the platform icon span set below, and the
        // second separates the icon from the title.
        String message = String.format("  %s", bean.getD_title());
        SpannableString ss = new SpannableString(message);
        Drawable drawable;
        // Only "1" counts as Tmall. Every other value, null included, gets the Taobao label and
        // icon.
        if (TextUtils.equals("1", bean.getIsTmall())) {
            holder.setText(R.id.txt_stage, "天猫 ");
            drawable = holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        } else {// 淘宝
            holder.setText(R.id.txt_stage, "淘宝 ");
            drawable = holder.itemView.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        drawable.setBounds(0, 0, 60, 40);//第一0是距左边距离，第二0是距上边距离，60和40分别是宽和高
        ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
        ss.setSpan(imageSpan, 0, 1, 1);
        holder.setText(R.id.product_title, ss);
        // The commission shows only when share_money is above zero; otherwise the view is GONE and
        // gives up its space.
        if (bean.getShare_money() > 0) {
            holder.getView(R.id.commission_txt).setVisibility(View.VISIBLE);
            holder.setText(R.id.commission_txt, String.format("预计佣金:\u00a5 %s", bean.getShare_money()));
        } else {
            holder.getView(R.id.commission_txt).setVisibility(View.GONE);
        }
        // The listener is set on every bind, so a recycled row opens the goods ID of the item it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductNewDetailActivity.jump(view.getContext(), bean.getGoodsID());
            }
        });
    }
}
