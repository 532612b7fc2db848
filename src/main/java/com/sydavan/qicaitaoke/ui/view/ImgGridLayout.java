/*
 * Shows a list of image URLs as a grid of square tiles, each an image with a checkbox, and reports
 * which ones are checked. setData inflates one tile per URL through createTabView, which stores
 * each checkbox in listWidget with its URL as the tag. getSelectedImg later walks that list and
 * collects the tags of the checked boxes. When isChoose is true, checking one box unchecks every
 * box with a different tag, so only one URL stays selected. Taps on an image go to the registered
 * OnImgItemClickListener with that tile's URL.
 */
package com.sydavan.qicaitaoke.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class ImgGridLayout extends GridLayout {
    private List<String> dataList;
    /**
     * Checkboxes of all tiles, in the order they were added; it stays null until the first
     * non-null setData, so getSelectedImg returns null before then.
     */
    private List<CheckBox> listWidget;
    /**
     * Single-selection mode, on by default; it is read each time a box becomes checked, so
     * changing it affects only later clicks.
     */
    private boolean isChoose=true;
    /**
     * Reused result list: each getSelectedImg call clears and refills this same instance, so a
     * list returned earlier changes as well.
     */
    private List<String> selectImg;

    private OnImgItemClickListener onImgItemClickListener;
    public ImgGridLayout(Context context) {
        super(context);
    }

    public ImgGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private void createTabView(final String url){
        View view= LayoutInflater.from(getContext())
                .inflate(R.layout.share_img_item_layout,null);
        RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.root_share_item_layout);
        ImageView imageView=(ImageView) view.findViewById(R.id.img_share);
        CheckBox checkBox=(CheckBox)view.findViewById(R.id.share_check);
        addView(view);
        int w=UiUtils.getScreenWidth(getContext());
        // Four tiles per screen width, less a 20 px gap; for example, a 1080 px screen gives
        // 1080/4 - 20 = 250 px squares.
        w=w/4 - 20;
        RelativeLayout.LayoutParams relativeParames=new RelativeLayout.LayoutParams(w,w);
        imageView.setLayoutParams(relativeParames);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tile root takes the image's size, plus 10 px right and bottom margins that space out
        // the grid cells.
        LayoutParams layoutParams=new LayoutParams(relativeParames);
        layoutParams.rightMargin=10;
        layoutParams.bottomMargin=10;
        view.setLayoutParams(layoutParams);
        checkBox.setTag(url);
        Glide.with(this)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CenterInside()))
                .apply(RequestOptions.errorOf(R.mipmap.icon_default_load))
                .apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load))
                .into(imageView);
        listWidget.add(checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other boxes fires this listener again with isChecked false, which
                // skips the loop, so it does not recurse; tiles that share the same URL tag stay
                // checked together.
                if (isChecked&&isChoose){
                    for (CheckBox checkBox:listWidget){
                        if (!TextUtils.equals((String) checkBox.getTag(),
                                (CharSequence) buttonView.getTag())){
                            checkBox.setChecked(false);
                        }
                    }
                }
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onImgItemClickListener!=null){
                    onImgItemClickListener.onImgItemClick(v,url);
                }
            }
        });
    }

    public void setData(List<String> dataList){
        if (dataList==null) return;
        if (listWidget==null) listWidget=new ArrayList<>();
        this.dataList=dataList;
        // Each call adds one tile per URL after any tiles already present.
        for (String picUrl:dataList) {
            createTabView(picUrl);
        }
    }

    /**
     * 获取被选择的图片列表
     */
    public List<String> getSelectedImg(){
        if (listWidget==null) return null;
        if (selectImg==null) selectImg=new ArrayList<>();
        selectImg.clear();
        for (int i = 0; i < listWidget.size(); i++) {
            if (listWidget.get(i).isChecked()){
                // Each checkbox carries its tile's URL as its tag.
                selectImg.add((String) listWidget.get(i).getTag());
            }
        }
        return selectImg;
    }

    /**
     * 是否单选（选中一张时取消其他选中）
     */
    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setOnImgItemClickListener(OnImgItemClickListener onImgItemClickListener) {
        this.onImgItemClickListener = onImgItemClickListener;
    }

    public interface OnImgItemClickListener{
        void onImgItemClick(View view,String url);
    }
}
