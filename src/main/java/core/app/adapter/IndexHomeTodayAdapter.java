/*
 * Binds one product to a card half the screen wide and 28% of the screen tall. Glide loads the
 * image, using the same icon as placeholder and on error. Prices, coupon and sales counts are
 * formatted from the item's string fields, and the title gets a store icon drawn over its first
 * character. Each view toggled per item is given a visibility in both branches, so a recycled
 * holder keeps nothing from an earlier item. Tapping the card opens the detail screen for the
 * item's goods ID.
 */
package core.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class IndexHomeTodayAdapter extends BaseQuickAdapter<ProductListBean.DataBean.ItemBean, BaseViewHolder> {

    public IndexHomeTodayAdapter() {
        super(R.layout.product_item_index_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListBean.DataBean.ItemBean item) {
        // Sizes come from the screen, not from the parent. On a 1080×1920 screen the card is 540
        // wide and 537 tall, since 1920 × 0.28 = 537.6 is truncated by the cast.
        int width = (int) (UiUtils.getScreenWidth(helper.itemView.getContext()) * 0.5);
        int height = (int) (UiUtils.getScreenHeigth(helper.itemView.getContext()) * 0.28);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        helper.getView(R.id.product_rl).setLayoutParams(layoutParams);
        Glide.with(helper.itemView).load(item.getPic()).apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .into((ImageView) helper.getView(R.id.product_img));
        helper.setText(R.id.price_txt, String.format("¥ %s", item.getOrg_Price()));
        helper.setText(R.id.discount_price_txt, String.format("¥ %s", item.getPrice()));
        // Quan_price is parsed as a number, so a null or non-numeric value throws out of convert.
        // INVISIBLE rather than GONE keeps the coupon's space, so the row does not shift.
        if (Double.parseDouble(item.getQuan_price()) <= 0) {
            helper.getView(R.id.price_ticket).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.price_ticket).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.price_ticket, String.format("%s元券", item.getQuan_price()));
        if (Integer.parseInt(item.getSales_num()) < 10000) {
            helper.setText(R.id.txt_sale, String.format("%s月销", item.getSales_num()));
        } else {
            // Counts of 10000 or more are shown in units of ten thousand, rounded half-up to two
            // places. For example, 25000 becomes 2.5f, then 2.50, and floatValue drops the
            // trailing zero.
            float num = Integer.parseInt(item.getSales_num()) / 10000.0f;
            helper.setText(R.id.txt_sale, String.format(" %s万月销", new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
        }

        String title = String.format("  %s", item.getD_title());
        SpannableString msp = new SpannableString(title);

        Drawable drawable = null;
        if (TextUtils.equals("1",item.getIsTmall())){
            helper.setText(R.id.txt_stage,"天猫 ");
            drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
        }else{
            helper.setText(R.id.txt_stage,"淘宝 ");
            drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }

        drawable.setBounds(0, 0, 60, 40);
        msp.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);
        helper.setText(R.id.product_title, msp);

        if (item.getShare_money() > 0) {
            helper.getView(R.id.commission_txt).setVisibility(View.VISIBLE);
            helper.setText(R.id.commission_txt, String.format("预计佣金:¥%s", item.getShare_money()));
        } else {
            helper.getView(R.id.commission_txt).setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(view -> ProductNewDetailActivity.jump(view.getContext(), item.getGoodsID()));
    }

}
