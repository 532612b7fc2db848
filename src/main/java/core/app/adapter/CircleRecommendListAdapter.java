/*
 * Adapter for the recommended-product list. Each row shows the product image, the title with a
 * Tmall or Taobao icon, the struck-through original price, the discounted price, an optional
 * coupon label and a collection checkbox. Clicks on the cart, collection and share views are
 * passed out as child clicks.
 */
package core.app.adapter;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CirclesRecommendBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class CircleRecommendListAdapter extends BaseQuickAdapter<CirclesRecommendBean.DataBean.ItemBean, BaseViewHolder> {

    public CircleRecommendListAdapter() {
        super(R.layout.item_fragment_circle_recommend, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CirclesRecommendBean.DataBean.ItemBean item) {
        Glide.with(helper.itemView)
                .load(item.getPic())
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into((ImageView) helper.getView(R.id.img_circle_recommend));

        TextView textView = (TextView) helper.getView(R.id.circle_origin_price);

        CheckBox checkBox = (CheckBox) helper.getView(R.id.img_circle_collection);
        // The box is ticked only when is_collection equals 1; any other value clears it, which
        // also resets recycled rows.
        if (1 == item.getIs_collection()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The two leading spaces leave room for the first character to be replaced by the shop
        // icon span below.
        String tilte = String.format("  %s", item.getTitle());
        SpannableString spannableString = new SpannableString(tilte);
        Drawable drawable;
        // Only the exact string "1" selects the Tmall icon and label; anything else, including
        // null, falls back to Taobao.
        if (TextUtils.equals("1", item.getIsTmall())) {
            //"1"为天猫的商品
            drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
            textView.setText(String.format("天猫 ¥%s", item.getOrg_Price()));
        } else {
            textView.setText(String.format("淘宝 ¥%s", item.getOrg_Price()));
            drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, 60, 40);
        CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
        // The span covers only index 0, the first added space, so the icon sits right before the
        // title.
        spannableString.setSpan(span, 0, 1, 1);

        helper.setText(R.id.circle_recommend_title, spannableString);
        // setFlags replaces the paint flags, so the price text keeps only strike-through and
        // anti-aliasing.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        helper.setText(R.id.circle_discount_price, "券后 ¥" + item.getPrice());
        //显示优惠券
        double quanPrice = 0;
        // A missing or unparsable coupon value throws here and leaves quanPrice at 0, which hides
        // the label.
        try {
            quanPrice = Double.parseDouble(item.getQuan_price());
        } catch (Exception ignored) {
        }
        // For example, "5" shows "5元券", while "0", "abc" or null hide the coupon view.
        if (quanPrice > 0) {
            helper.setText(R.id.price_ticket, String.format("%s元券", item.getQuan_price()));
            helper.setVisible(R.id.price_ticket, true);
        } else {
            helper.setVisible(R.id.price_ticket, false);
        }

        // These three views report clicks through the adapter's child-click listener.
        helper.addOnClickListener(R.id.img_shop_car)
                .addOnClickListener(R.id.img_circle_collection)
                .addOnClickListener(R.id.img_circle_share);


    }
}
