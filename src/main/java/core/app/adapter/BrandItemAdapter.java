/*
 * Adapter for the horizontal product strip inside a brand row, filled with the list passed to its
 * constructor. Each cell shows a price and a square image, with a default picture while the image
 * loads and if it fails.
 */
package core.app.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BrandItemAdapter extends BaseQuickAdapter<BrandBean.DataBean.ItemBean.GoodsInfoBean, BaseViewHolder> {
    public BrandItemAdapter(int layoutResId, List<BrandBean.DataBean.ItemBean.GoodsInfoBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandBean.DataBean.ItemBean.GoodsInfoBean item) {
        int sreenWidth = UiUtils.getScreenWidth(mContext);
        // Five square cells share the screen width minus 60 px; on a 1080-px screen each is (1080
        // - 60) / 5 = 204 px.
        int imgWidth = (sreenWidth - 60) / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        helper.getView(R.id.brand_shop_product_img).setLayoutParams(params);

        helper.setText(R.id.brand_shop_product_price, item.getPrice());
        // DiskCacheStrategy.ALL keeps both the original and the transformed image on disk, and
        // CenterInside fits the picture without cropping.
        Glide.with(mContext).load(item.getPic()).apply(RequestOptions.errorOf(R.mipmap.icon_default_load)).apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load)).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)).apply(RequestOptions.bitmapTransform(new CenterInside())).into((ImageView) helper.getView(R.id.brand_shop_product_img));

    }
}
