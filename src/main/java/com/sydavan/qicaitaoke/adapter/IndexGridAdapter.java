/*
 * Adapter for an AdapterView grid of category icons, each a square image above its name.
 * setDataChange sets the category list and asks the widget to redraw, and getCount is zero until a
 * list is given. getView reuses recycled cells through the ViewHolder kept in each view's tag,
 * sizes the icon to a tenth of the screen width, and has Glide load the image URL with a center
 * crop, using a default image on error.
 */
package com.sydavan.qicaitaoke.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.IndexAllBean;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class IndexGridAdapter extends BaseAdapter {

    private List<IndexAllBean.DataBeanX.ClassifyBean> classify;

    @Override
    public int getCount() {
        if (classify == null) {
            //图标Grid显示的个数
            return 0;
        }
        return classify.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so callers that need the item read it from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setDataChange(List<IndexAllBean.DataBeanX.ClassifyBean> classify) {
        this.classify = classify;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when no recycled view is offered. attachToRoot is false so
        // the grid adds it itself, and the holder kept in the tag saves later findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_item_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mTxt = convertView.findViewById(R.id.index_item_txt);
            viewHolder.mImg = convertView.findViewById(R.id.index_item_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Square icon of a tenth of the screen width, e.g. 1080 px gives 108x108 px, centered in
        // its LinearLayout; recomputed on every getView call.
        int width = UiUtils.getScreenWidth(convertView.getContext()) / 10;
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(width, width);
        imgLayoutParams.gravity = Gravity.CENTER;
        viewHolder.mImg.setLayoutParams(imgLayoutParams);

        // Loading into a recycled ImageView replaces any earlier Glide request on it, so a cell
        // does not end up showing a previous category's icon.
        Glide.with(convertView.getContext()).load(classify.get(position).getImg_url())
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .into(viewHolder.mImg);

        // Reads the list directly, so position must be below classify.size(), which getCount
        // ensures.
        viewHolder.mTxt.setText(classify.get(position).getName());
        return convertView;
    }


    /**
     * 正确的ViewHolder提高listView的效率
     */
    static class ViewHolder {
        public TextView mTxt;
        public ImageView mImg;
    }
}
