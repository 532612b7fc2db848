/*
 * Binds one shared-material post: author name, avatar cropped to a circle, creation time, title,
 * share count, and zero, one or several images. The title copies itself to the clipboard on long
 * press. A single image is sized to keep its aspect ratio and opens a full-screen browser on tap.
 * Two or more images go to a grid view that opens the tapped URL. The share area is only
 * registered for child clicks, so the owning screen handles sharing.
 */
package core.app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.mvp.model.bean.CircleMaterialBean;
import com.sydavan.qicaitaoke.ui.shop.BrowseImageActivity;
import com.sydavan.qicaitaoke.ui.view.imageview.MeterialImgGridLayout;
import com.sydavan.qicaitaoke.utils.Constants;
import com.sydavan.qicaitaoke.utils.UiUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MaterialPullToRefreshAdapter extends BaseQuickAdapter<CircleMaterialBean.DataBean.ItemBean, BaseViewHolder> {
    public MaterialPullToRefreshAdapter() {
        super(R.layout.circle_material_item_layout, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CircleMaterialBean.DataBean.ItemBean item) {
        helper.setText(R.id.circle_item_name, item.getNick_name());
        helper.setText(R.id.circle_create_time_txt, item.getCreated_at());
        helper.setText(R.id.circle_title_txt, item.getTitle());
        helper.setText(R.id.text_share_num, item.getShare_num());
        helper.getView(R.id.circle_title_txt).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener captures this bind's item, so the copied text is the title of the
                // post currently shown. Each bind replaces the previous listener.
                ClipboardManager cm = (ClipboardManager) helper.getView(R.id.circle_title_txt).getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(Constants.IS_COPY, item.getTitle());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(helper.getView(R.id.circle_title_txt).getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view may still run after the copy.
                return false;
            }
        });
        Glide.with(helper.getView(R.id.circle_avatar).getContext()).load(item.getHead_portrait()).
                apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load)).
                apply(RequestOptions.bitmapTransform(new MultiTransformation(new CircleCrop()))).
                into((ImageView) helper.getView(R.id.circle_avatar));
        List<CircleMaterialBean.DataBean.ItemBean.ImageJsonBean> imgs = item.getImage_json();
        helper.addOnClickListener(R.id.ll_share);
        // A null or empty list hides both image views, so a reused holder shows no earlier images.
        helper.getView(R.id.circle_item_img).setVisibility(View.GONE);
        helper.getView(R.id.circle_material_img).setVisibility(View.GONE);
        if (null != imgs) {
            // With exactly one image, it goes into the single image view, which is sized here
            // rather than in XML.
            if (imgs.size() > 0 && imgs.size() == 1) {
                helper.getView(R.id.circle_material_img).setVisibility(View.GONE);
                helper.getView(R.id.circle_item_img).setVisibility(View.VISIBLE);
                // The width starts as the screen width minus 60 pixels of margin. In both branches
                // a portrait image, with height greater than width, is cut to a third of that.
                int width = UiUtils.getScreenWidth(helper.getView(R.id.circle_item_img).getContext()) - 60;
                if (width > imgs.get(0).getWidth()) {
                    if (imgs.get(0).getHeight() > imgs.get(0).getWidth()) {
                        width = width / 3;
                    }
                } else {
                    if (imgs.get(0).getHeight() > imgs.get(0).getWidth()) {
                        width = width / 3;
                    }
                }
                // Height follows the source aspect ratio. On a screen 1080 pixels wide, a 600×900
                // image gets width 340 and height 900 / 600 × 340 = 510, and an 800×400 image gets
                // 1020 by 510.
                int heigh = (int) (imgs.get(0).getHeight() * 1f / (imgs.get(0).getWidth() * 1f) * width);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, heigh);
                helper.getView(R.id.circle_item_img).setLayoutParams(layoutParams);
                helper.getView(R.id.circle_item_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BrowseImageActivity.jump(view.getContext(), imgs.get(0).getUrl());
                    }
                });
                // The override has Glide decode at half the source dimensions, so a 600×900 image
                // is loaded at 300×450 before the view scales it.
                Glide.with(helper.getView(R.id.circle_item_img).getContext()).load(imgs.get(0).getUrl()).
                        apply(RequestOptions.placeholderOf(R.mipmap.icon_default_load)).
                        apply(RequestOptions.errorOf(R.mipmap.icon_default_load)).
                        apply(RequestOptions.overrideOf(imgs.get(0).getWidth() / 2, imgs.get(0).getHeight() / 2)).
                        into((ImageView) helper.getView(R.id.circle_item_img));
            } else if (imgs.size() > 1) {
                // With two or more images, the grid is cleared before the new data is set, so
                // cells from a recycled row are not kept.
                helper.getView(R.id.circle_item_img).setVisibility(View.GONE);
                helper.getView(R.id.circle_material_img).setVisibility(View.VISIBLE);
                ((MeterialImgGridLayout) helper.getView(R.id.circle_material_img)).removeAllViews();
                ((MeterialImgGridLayout) helper.getView(R.id.circle_material_img)).setData(imgs);
                ((MeterialImgGridLayout) helper.getView(R.id.circle_material_img)).setOnImgItemClickListener(new MeterialImgGridLayout.OnImgItemClickListener() {
                    @Override
                    public void onImgItemClick(View view, String url) {
                        // The grid reports which URL was tapped, so each cell opens its own image
                        // in the browser screen.
                        BrowseImageActivity.jump(view.getContext(), url);
                    }
                });
            }
        }
    }
}
