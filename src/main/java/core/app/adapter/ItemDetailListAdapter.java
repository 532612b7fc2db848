/*
 * Loads each string in the list as an image URL into a full-width image view, one row per URL.
 * Glide caches both the source and the transformed image on disk.
 */
package core.app.adapter;

import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ItemDetailListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public ItemDetailListAdapter() {
        super(R.layout.layout_imageview_full, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(helper.itemView.getContext()).load(item).apply((RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))).into((ImageView) helper.getView(R.id.iv_icon));
    }

}
