/*
 * Grid adapter for the home-page category entries, each showing an icon and a name. The icon is a
 * centred square sized from the screen width, with a default image while loading and on error.
 */
package core.app.adapter;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import core.app.entity.IndexClassifyItemBean;

public class IndexClassifyGridAdapter extends BaseQuickAdapter<IndexClassifyItemBean.DataBean.ItemBean, BaseViewHolder> {

    public IndexClassifyGridAdapter() {
        super(R.layout.index_grid_item_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexClassifyItemBean.DataBean.ItemBean item) {
        // For example, a 1080-px screen gives 1080 / 10 = 108-px icons. The 10 top margin is in
        // pixels, because LayoutParams takes raw pixels.
        int logoSize = UiUtils.getScreenWidth(helper.itemView.getContext()) / 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(logoSize, logoSize);
        params.gravity = Gravity.CENTER;
        params.topMargin = 10;
        helper.getView(R.id.index_item_img).setLayoutParams(params);
        // Loads the URL from getIocn(); an empty or failed load shows icon_default_load.
        Glide.with(helper.itemView.getContext())
                .load(item.getIocn())
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .into((ImageView) helper.getView(R.id.index_item_img));
        helper.setText(R.id.index_item_txt, item.getName());
    }
}
