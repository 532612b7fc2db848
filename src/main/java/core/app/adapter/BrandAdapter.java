/*
 * RecyclerView adapter for brand rows. Each row shows a logo sized from the screen width, the shop
 * name and description, and a nested horizontal list of that brand's goods drawn by
 * BrandItemAdapter. Tapping a product opens its detail page; a tap on the row itself is reported
 * as a child click through this adapter.
 */
package core.app.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.ui.shop.ProductNewDetailActivity;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class BrandAdapter extends BaseQuickAdapter<BrandBean.DataBean.ItemBean, BaseViewHolder> {
    public BrandAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandBean.DataBean.ItemBean item) {
        // The logo is a square one tenth of the screen width; on a 1080-px screen that is
        // (int)(1080 * 0.1) = 108 px.
        int logoSize = (int) (UiUtils.getScreenWidth(helper.itemView.getContext()) * 0.1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(logoSize, logoSize);
        helper.getView(R.id.shop_img).setLayoutParams(params);

        Glide.with(helper.itemView.getContext()).load(item.getLogo()).apply(RequestOptions.bitmapTransform(new CenterCrop())).apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load)).into((ImageView) helper.getView(R.id.shop_img));
        helper.setText(R.id.shop_title_txt, item.getShop_name());
        helper.setText(R.id.discount_content_txt, item.getShop_desc());

        // A new layout manager and child adapter are made on every bind, so a recycled row always
        // shows the goods of its current item.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        BrandItemAdapter brandItemAdapter = new BrandItemAdapter(R.layout.brand_item_sub_layout, item.getGoods_info());
        ((RecyclerView) helper.getView(R.id.brand_recycler_view)).setLayoutManager(manager);
        ((RecyclerView) helper.getView(R.id.brand_recycler_view)).setAdapter(brandItemAdapter);
        brandItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same goods_info list that was handed to BrandItemAdapter,
                // so it picks the tapped product.
                ProductNewDetailActivity.jump(view.getContext(), item.getGoods_info().get(position).getGoodsID());
            }
        });

        // Clicks on brand_item_rl go to the outer adapter's child-click listener instead of being
        // handled here.
        helper.addOnClickListener(R.id.brand_item_rl);
    }
}
