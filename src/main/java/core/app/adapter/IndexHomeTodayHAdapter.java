/*
 * Binds one product to a horizontal row whose image column is a fifth of the screen height, with a
 * thin divider that starts to the right of that column. Layout sizes are recomputed from the
 * screen on every bind. The same price, coupon, sales, title and commission formatting as the card
 * layout is then applied, and a tap opens the product's detail screen. Views toggled per item get
 * a visibility in both branches, so recycled rows stay correct.
 */
package core.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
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

public class IndexHomeTodayHAdapter extends BaseQuickAdapter<ProductListBean.DataBean.ItemBean, BaseViewHolder> {

    public IndexHomeTodayHAdapter() {
        super(R.layout.product_item_two_layout, null);

    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductListBean.DataBean.ItemBean item) {
        // On a screen 1920 pixels tall, heigh is 384. The image slot is then 384 wide and 404
        // tall, and the whole row is 404 tall.
        int heigh = UiUtils.getScreenHeigth(helper.itemView.getContext()) / 5;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(heigh, heigh + 20);

        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heigh + 20);

        // The divider is 1 pixel tall and spans the screen width minus the image column and 20
        // more pixels. With gravity RIGHT it sits under the text only, for example 1080 − 384 − 20
        // = 676 pixels wide.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(UiUtils.getScreenWidth(helper.itemView.getContext()) - heigh - 20, 1);
        layoutParams2.topMargin = 10;
        layoutParams2.gravity = Gravity.RIGHT;

        helper.getView(R.id.product_bottom_line).setLayoutParams(layoutParams2);
        helper.getView(R.id.product_item_layout).setLayoutParams(layoutParams1);
        helper.getView(R.id.product_rl_img).setLayoutParams(layoutParams);
        Glide.with(helper.itemView.getContext()).load(item.getPic())
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .into((ImageView) helper.getView(R.id.product_img));

        helper.setText(R.id.price_txt, String.format("¥ %s", item.getOrg_Price()));
        helper.setText(R.id.discount_price_txt, String.format("¥ %s", item.getPrice()));
        if (Double.parseDouble(item.getQuan_price()) <= 0) {
            helper.getView(R.id.price_ticket).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.price_ticket).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.price_ticket, String.format("%s元券", item.getQuan_price()));
        if (Integer.parseInt(item.getSales_num()) < 10000) {
            helper.setText(R.id.txt_sale, String.format("%s月销", item.getSales_num()));
        } else {
            float num = Integer.parseInt(item.getSales_num()) / 10000.0f;
            // This label has no leading space. For example, 12345 sales become 1.2345f, which
            // rounds half-up to 1.23, shown before the ten-thousand suffix.
            helper.setText(R.id.txt_sale, String.format("%s万月销", new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
        }

        // The two leading spaces reserve room for the store icon. The span from index 0 to 1
        // replaces the first space with the drawable, and the second space keeps the icon apart
        // from the title text.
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

        // Bounds must be set before the drawable goes into an image span. The 60 by 40 size is in
        // pixels and does not scale with screen density.
        drawable.setBounds(0, 0, 60, 40);
        msp.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);
        helper.setText(R.id.product_title, msp);

        if (item.getShare_money() > 0) {
            helper.getView(R.id.commission_txt).setVisibility(View.VISIBLE);
            helper.setText(R.id.commission_txt, String.format("预计佣金:¥%s", item.getShare_money()));
        } else {
            helper.getView(R.id.commission_txt).setVisibility(View.GONE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductNewDetailActivity.jump(view.getContext(), item.getGoodsID());
            }
        });
    }

}
