/*
 * Binds products wrapped in IndexHomeTodayMultipleItem, using the two layouts registered in the
 * constructor and one shared binding for both. Only wrappers whose payload is a ProductListBean
 * item are filled in. Any other payload leaves the views as inflated, or as a recycled holder left
 * them. Clicks are not handled here: each row only registers its parent view for child clicks, so
 * the owning screen must set an item-child click listener to react.
 */
package core.app.adapter;

import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import core.app.entity.IndexHomeTodayMultipleItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * Mixes two product layouts in one list. The layout is chosen by item.getItemType(): ITEM_TWO or ITEM_ONE.
 */
public class IndexHomeTodayMultipleAdapter extends BaseMultiItemQuickAdapter<IndexHomeTodayMultipleItem, BaseViewHolder> {


    /**
     * The list is handed to the base class untyped, and convert binds its elements as
     * IndexHomeTodayMultipleItem.
     */
    public IndexHomeTodayMultipleAdapter(List data) {
        super(data);
        // Types other than ITEM_TWO and ITEM_ONE have no registered layout.
        addItemType(IndexHomeTodayMultipleItem.ITEM_TWO, R.layout.layout_product_item_two);
        addItemType(IndexHomeTodayMultipleItem.ITEM_ONE, R.layout.layout_product_item_one);
    }


    @Override
    protected void convert(BaseViewHolder helper, IndexHomeTodayMultipleItem item) {
        // The instanceof check also rejects a null payload, so a null databean binds nothing but
        // the click target.
        if (item.getDatabean() instanceof ProductListBean.DataBean.ItemBean) {
            ProductListBean.DataBean.ItemBean mEntity = (ProductListBean.DataBean.ItemBean) item.getDatabean();
            switch (item.getItemType()) {
                // Only type ITEM_TWO resizes the image to full width and 28% of the screen height. It
                // has no break and falls through into the shared binding, while type ITEM_ONE keeps the
                // XML size.
                case IndexHomeTodayMultipleItem.ITEM_TWO:
                    int height = (int) (UiUtils.getScreenHeigth(helper.itemView.getContext()) * 0.28);
                    ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    helper.getView(R.id.iv_icon).setLayoutParams(layoutParams);
                default:
                    // Every item type reaches this shared binding. ITEM_TWO arrives here after its
                    // resize.
                    Glide.with(helper.itemView).load(mEntity.getPic())
                            .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                            .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    // Here the store label is prefixed to the original price rather than written
                    // to a separate view.
                    if (TextUtils.equals("1",mEntity.getIsTmall())){
                        helper.setText(R.id.tv_price_origin, String.format("天猫 ¥ %s", mEntity.getOrg_Price()));
                    }else{
                        helper.setText(R.id.tv_price_origin, String.format("淘宝 ¥ %s", mEntity.getOrg_Price()));
                    }

                    helper.setText(R.id.tv_price, String.format("¥ %s", mEntity.getPrice()));
                    if (Double.parseDouble(mEntity.getQuan_price()) <= 0) {
                        helper.getView(R.id.tv_coupon_price).setVisibility(View.INVISIBLE);
                    } else {
                        helper.getView(R.id.tv_coupon_price).setVisibility(View.VISIBLE);
                    }
                    helper.setText(R.id.tv_coupon_price, String.format("%s元券", mEntity.getQuan_price()));
                    // Sales below 10000 are shown as they are. Larger counts are divided by 10000
                    // and rounded half-up to two places, so 25000 shows as 2.5 and 12345 as 1.23,
                    // each after a leading space.
                    if (Integer.parseInt(mEntity.getSales_num()) < 10000) {
                        helper.setText(R.id.tv_sale, String.format("%s月销", mEntity.getSales_num()));
                    } else {
                        float num = Integer.parseInt(mEntity.getSales_num()) / 10000.0f;
                        helper.setText(R.id.tv_sale, String.format(" %s万月销", new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));
                    }

                    // The store icon span, a 60 by 40 pixel drawable, covers the first of the two
                    // leading spaces. The second space separates the icon from the title.
                    String title = String.format("  %s", mEntity.getD_title());
                    SpannableString msp = new SpannableString(title);

                    Drawable drawable = null;
                    if (TextUtils.equals("1",mEntity.getIsTmall())){
                        drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
                    }else{
                        drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
                    }
                    drawable.setBounds(0, 0, 60, 40);
                    msp.setSpan(new CenterAlignImageSpan(drawable), 0, 1, 1);
                    helper.setText(R.id.tv_title, msp);

                    if (mEntity.getShare_money() > 0) {
                        helper.getView(R.id.tv_commission).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_commission, String.format("预计佣金:¥%s", mEntity.getShare_money()));
                    } else {
                        helper.getView(R.id.tv_commission).setVisibility(View.GONE);
                    }
            }
        }
        // This is registered for every row, even when the payload check fails, so a tap on
        // item_parent reaches the adapter's child click listener whatever was bound.
        helper.addOnClickListener(R.id.item_parent);
    }
}
