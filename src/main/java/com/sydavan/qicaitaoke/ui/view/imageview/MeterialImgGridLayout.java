/*
 * Lays out a grid of material pictures. For each entry in a list given to setData, it inflates a
 * share item view, hides its check box, sizes the picture as a square and adds the view as a
 * child. Glide loads each picture at half its reported width and height. A tap on a picture passes
 * its URL to the listener set through setOnImgItemClickListener, which is read at tap time, so it
 * may be set before or after setData.
 */
package com.sydavan.qicaitaoke.ui.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MeterialImgGridLayout extends GridLayout {

    private List<CircleMaterialBean.DataBean.ItemBean.ImageJsonBean> dataList;
    private OnImgItemClickListener onImgItemClickListener;

    public MeterialImgGridLayout(Context context) {
        super(context);
    }

    public MeterialImgGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeterialImgGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds one grid cell; w and h are the image's reported pixel size and only set the decoded
     * size, while the size on screen comes from the screen width.
     */
    private void createTabView(final String url, int w, int h) {
        View shareImgView = LayoutInflater.from(getContext()).inflate(R.layout.share_img_item_layout, null);
        RelativeLayout shareRoot = shareImgView.findViewById(R.id.root_share_item_layout);
        ImageView imgView = shareImgView.findViewById(R.id.img_share);
        CheckBox checkBox = shareImgView.findViewById(R.id.share_check);
        checkBox.setVisibility(GONE);
        addView(shareImgView);
        // Three square items per row
        int itemWidth = (UiUtils.getScreenWidth(getContext()) - 30 * 3) / 3;
        // On a 1080-pixel screen each picture is (1080 - 90) / 3 = 330 pixels square; the grid
        // params copy that size and add 10-pixel right and bottom gaps.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        imgView.setLayoutParams(params);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams(params);
        gridParams.rightMargin = 10;
        gridParams.bottomMargin = 10;
        shareImgView.setLayoutParams(gridParams);
        // Decoding at half size saves memory: an entry reported as 800 by 600 is requested at 400
        // by 300 before CenterInside fits it.
        Glide.with(this).load(url)
                .apply(RequestOptions.bitmapTransform(new CenterInside()))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.overrideOf(w / 2, h / 2))
                .into(imgView);
        imgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgItemClickListener != null) {
                    onImgItemClickListener.onImgItemClick(v, url);
                }
            }
        });
    }

    public interface OnImgItemClickListener {
        void onImgItemClick(View v, String url);
    }

    /**
     * A null list leaves the grid and stored data unchanged; otherwise views for the new list are
     * appended after any children already present.
     */
    public void setData(List<CircleMaterialBean.DataBean.ItemBean.ImageJsonBean> datas) {
        if (datas == null) {
            return;
        }
        this.dataList = datas;
        for (CircleMaterialBean.DataBean.ItemBean.ImageJsonBean bean : datas) {
            createTabView(bean.getUrl(), bean.getWidth(), bean.getHeight());
        }
    }

    public void setOnImgItemClickListener(OnImgItemClickListener onImgItemClickListener) {
        this.onImgItemClickListener = onImgItemClickListener;
    }

}
