/*
 * Binds the rows of a product detail list and picks each row's layout from the item's type. Image
 * rows use item.getDatabean().toString() as the image address. Product-card rows read an ItemBean
 * for title, prices, coupon, sales and cover. Every product-card row, whatever bean it holds,
 * registers card_view as a child click for the adapter's listener.
 */
package core.app.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.ProductListBean;
import com.sydavan.qicaitaoke.utils.CenterAlignImageSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import core.app.entity.ProductDetailMultipleItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * Product detail rows by item type: IMG is a full-width image, ITEM_MORE is a product card, and GUESS_LIKE is a
 * layout with nothing bound.
 */
public class ProductDetailMultipleAdapter extends BaseMultiItemQuickAdapter<ProductDetailMultipleItem, BaseViewHolder> {

    /**
     * Each item type must be mapped to a layout here before the base class can inflate rows of
     * that type.
     */
    public ProductDetailMultipleAdapter(List data) {
        super(data);
        addItemType(ProductDetailMultipleItem.IMG, R.layout.layout_imageview_full);
        addItemType(ProductDetailMultipleItem.ITEM_MORE, R.layout.layout_product_detail_item);
        addItemType(ProductDetailMultipleItem.GUESS_LIKE, R.layout.layout_guess_like);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductDetailMultipleItem item) {
        switch (helper.getItemViewType()) {
            case ProductDetailMultipleItem.IMG:
                // Any exception thrown while starting the load is caught and dropped, and the
                // row's image is left unset.
                try {
                    Glide.with(helper.itemView.getContext())
                            .load(item.getDatabean().toString())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into((ImageView) helper.getView(R.id.iv_icon));
                } catch (Exception e) {
                }
                break;
            case ProductDetailMultipleItem.ITEM_MORE:
                // Items of this type that hold another kind of bean get no data bound, but they
                // still get the click registration below.
                if (item.getDatabean() instanceof ProductListBean.DataBean.ItemBean) {
                    ProductListBean.DataBean.ItemBean ibean = (ProductListBean.DataBean.ItemBean) item.getDatabean();
                    TextView tvTitle = helper.getView(R.id.tv_title);
                    TextView tvPriceOrigin = helper.getView(R.id.tv_price_origin);
                    TextView tvPrice = helper.getView(R.id.tv_price);
                    TextView tvCouponPrice = helper.getView(R.id.tv_coupon_price);
                    TextView tvSale = helper.getView(R.id.tv_sale);
                    tvTitle.setSingleLine();
                    tvPrice.setText("￥" + ibean.getPrice());
                    // quan_price and sales_num must be numeric strings or parsing throws during
                    // binding. A coupon of zero or less is made INVISIBLE, so its space stays in
                    // the row.
                    if (Double.parseDouble(ibean.getQuan_price()) <= 0) {
                        tvCouponPrice.setVisibility(View.INVISIBLE);
                    } else {
                        tvCouponPrice.setVisibility(View.VISIBLE);
                    }
                    tvCouponPrice.setText(String.format("%s元券", ibean.getQuan_price()));
                    if (Integer.parseInt(ibean.getSales_num()) < 10000) {
                        tvSale.setText(String.format("月销%s笔", ibean.getSales_num()));
                    } else {
                        // Counts of 10000 and up are shown in units of ten thousand, rounded
                        // half-up to two places. 12345 gives 1.2345, which rounds to 1.23 and
                        // shows as 月销1.23万笔; 15000 gives 1.5.
                        float sModify = (float) Integer.parseInt(ibean.getSales_num()) / 10000.0f;
                        BigDecimal b = new BigDecimal(sModify);
                        sModify = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        tvSale.setText(String.format("月销%s万笔", sModify));
                    }
                    // The leading space is the character that the platform icon span covers, so
                    // the title text starts after the icon.
                    SpannableString ss = new SpannableString(" " + ibean.getTitle());
                    Drawable drawable = null;
                    // Only the exact string "1" selects the Tmall icon and label. Any other value,
                    // null included, falls to Taobao.
                    if ("1".equals(ibean.getIsTmall())) {
                        drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_tmall);
                        tvPriceOrigin.setText("天猫价￥" + ibean.getOrg_Price());
                    } else {// 淘宝
                        drawable = helper.itemView.getContext().getResources().getDrawable(R.mipmap.ic_taobao);
                        tvPriceOrigin.setText("淘宝价￥" + ibean.getOrg_Price());
                    }
                    // The span takes its drawn size from these bounds, here 60 by 40 pixels.
                    drawable.setBounds(0, 0, 60, 40);
                    ImageSpan imageSpan = new CenterAlignImageSpan(drawable);
                    ss.setSpan(imageSpan, 0, 1, 1);
                    tvTitle.setText(ss);
                    try {
                        Glide.with(helper.itemView.getContext())
                                .load(ibean.getPic())
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                                .into((ImageView) helper.getView(R.id.iv_icon));
                    } catch (Exception e) {
                    }
                }
                helper.addOnClickListener(R.id.card_view);
                break;
            case ProductDetailMultipleItem.GUESS_LIKE:
                break;
        }
    }
}
