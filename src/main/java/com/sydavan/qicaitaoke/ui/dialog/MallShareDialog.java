package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sydavan.qicaitaoke.R;

/**
 * Poster preview with share targets: 0 WeChat friend, 1 WeChat Moments, 2 QQ, 3 QZone, 4 save
 * the picture. Picks go to the listener (the caller closes the dialog); the close icon closes it.
 * Views are found in onCreate, so call getImgMallPoster() after show().
 */
public class MallShareDialog extends Dialog implements View.OnClickListener {

    private ImageView imgMallPoster;
    private OnMallShareClickListener onMallShareClickListener;

    public MallShareDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_share_dialog_layout);
        imgMallPoster = findViewById(R.id.img_mall_poster);
        findViewById(R.id.mall_share_wechat).setOnClickListener(this);
        findViewById(R.id.mall_share_moments).setOnClickListener(this);
        findViewById(R.id.mall_share_qq).setOnClickListener(this);
        findViewById(R.id.mall_share_qzone).setOnClickListener(this);
        findViewById(R.id.mall_share_save).setOnClickListener(this);
        findViewById(R.id.img_mall_close).setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (onMallShareClickListener == null) {
            return;
        }
        int id = v.getId();
        int position;
        if (id == R.id.mall_share_wechat) {
            position = 0;
        } else if (id == R.id.mall_share_moments) {
            position = 1;
        } else if (id == R.id.mall_share_qq) {
            position = 2;
        } else if (id == R.id.mall_share_qzone) {
            position = 3;
        } else {
            position = 4;
        }
        onMallShareClickListener.onClickPosition(v, position);
    }

    public ImageView getImgMallPoster() {
        return imgMallPoster;
    }

    public void setOnMallShareClickListener(OnMallShareClickListener onMallShareClickListener) {
        this.onMallShareClickListener = onMallShareClickListener;
    }

    public interface OnMallShareClickListener {
        void onClickPosition(View view, int position);
    }
}
