/*
 * Binds a recommended product to a small tile whose image is a square of 14% of the screen height,
 * with the title placed directly below it at the same width. Price, coupon and commission strings
 * come straight from the item fields without parsing. A tap opens the detail screen for the item's
 * goods ID.
 */
package core.app.adapter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexV2Bean;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class IndexHomeTodayMoreAdapter extends BaseQuickAdapter<IndexV2Bean.DataBeanXX.CommendGoodsBean.DataBeanX.ItemBeanXX, BaseViewHolder> {

    public IndexHomeTodayMoreAdapter() {
        super(R.layout.index_today_head_item_more, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexV2Bean.DataBeanXX.CommendGoodsBean.DataBeanX.ItemBeanXX item) {
        // Both sides use the screen height, so the tile is square: on a screen 1920 pixels tall it
        // is 268 by 268.
        int width = (int) (UiUtils.getScreenHeigth(helper.itemView.getContext()) * 0.14);
        int height = (int) (UiUtils.getScreenHeigth(helper.itemView.getContext()) * 0.14);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
        ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        helper.getView(R.id.product_rl).setLayoutParams(layoutParams);
        // The new params replace any constraints from the XML. Linking the title's top to the
        // image's bottom is therefore the only vertical anchor the title keeps.
        layoutParams1.topToBottom = R.id.product_rl;
        helper.getView(R.id.product_title).setLayoutParams(layoutParams1);
        Glide.with(helper.itemView.getContext()).load(item.getPic()).apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .into((ImageView) helper.getView(R.id.product_img));
        helper.setText(R.id.product_title, item.getTitle());
        helper.setText(R.id.discount_price, String.format("券后 ¥%s", item.getPrice()));
        helper.setText(R.id.price_ticket, String.format("%s元券", item.getQuan_price()));
        if (item.getShare_money() > 0) {
            helper.getView(R.id.commission_txt).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.commission_txt).setVisibility(View.GONE);
        }
        // The commission text is written even while hidden, and unlike the card adapters it
        // carries no currency sign.
        helper.setText(R.id.commission_txt, String.format("预计佣金%s", item.getShare_money()));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductNewDetailActivity.jump(view.getContext(), item.getGoodsID());
            }
        });
    }

}
