/*
 * Supplies item views for a horizontal strip of goods, each showing a product picture and its
 * price, from the list passed at construction. Callers ask getCount for the size and getView for
 * each position. getView inflates a row once, keeps its image and text views in a holder stored as
 * the view's tag, and reuses them when it is given a recycled view. The isLoad flag, set through
 * setIsLoad, chooses whether getView fetches the picture with Glide or shows the default image.
 */
package com.sydavan.qicaitaoke.ui.view.horizontalscrollView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.BrandBean;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HorizontalScrollViewAdapter
{

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BrandBean.DataBean.ItemBean.GoodsInfoBean> mDatas;
    /**
     * When true, getView loads each picture through Glide; when false, it shows only the default
     * image, so callers can stop picture fetching without changing the data.
     */
    private boolean isLoad = true;

    public HorizontalScrollViewAdapter(Context context, List<BrandBean.DataBean.ItemBean.GoodsInfoBean> mDatas)
    {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
    }

    public void setIsLoad(boolean isLoad)
    {
        this.isLoad = isLoad;
    }

    public int getCount()
    {
        // A null list is reported as zero items.
        return mDatas == null ? 0 : mDatas.size();
    }

    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.brand_item_sub_layout, parent, false);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.brand_shop_product_img);
            viewHolder.mText = (TextView) convertView.findViewById(R.id.brand_shop_product_price);
            // set image's width and height;
            int screenWidth = UiUtils.getScreenWidth(mContext);
            // Width is the screen width minus 60, split into five, and is also used as the height
            // so the image is square; on a 1080-pixel screen that is (1080 - 60) / 5 = 204.
            int imgWidth = (screenWidth - 20 * 3) / 5;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            viewHolder.mImg.setLayoutParams(layoutParams);
            convertView.setTag(viewHolder);

        } else
        {
            // A recycled view already carries the holder made in the inflate branch, so the
            // lookups and sizing are skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isLoad)
            Glide.with(mContext).load(mDatas.get(position).getPic())
                    .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.bitmapTransform(new CenterInside()))
                    .into(viewHolder.mImg);
        else viewHolder.mImg.setImageResource(R.mipmap.icon_default_load);

        // The price is set on every call, for new and recycled views alike, so a reused row never
        // keeps an earlier item's price.
        viewHolder.mText.setText(mDatas.get(position).getPrice());
        return convertView;
    }

    private class ViewHolder
    {
        ImageView mImg;
        TextView mText;
    }

}
