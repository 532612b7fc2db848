package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

/**
 * Member-upgrade answer: title, message and either one "done" button or (setIDVisible(true)) a
 * share / OK pair. Every button closes the dialog; share first calls the ShareClickListener.
 * Views are found in onCreate, so call the setters and getters after show().
 */
public class VipTipDialog extends Dialog {
    private TextView title;
    private TextView content;
    private TextView done;
    private LinearLayout shareLayout;
    private TextView textShare;
    private TextView textOK;
    private ShareClickListener shareClickListener;

    public VipTipDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vip_tip_dialog_layout);
        title = findViewById(R.id.tip_title);
        content = findViewById(R.id.tip_content_txt);
        done = findViewById(R.id.tip_done_txt);
        shareLayout = findViewById(R.id.ll_vip_share);
        textShare = findViewById(R.id.txt_vip_share);
        textOK = findViewById(R.id.txt_vip_ok);
        done.setOnClickListener(v -> dismiss());
        textOK.setOnClickListener(v -> dismiss());
        textShare.setOnClickListener(v -> {
            if (shareClickListener != null) {
                shareClickListener.onClick(v);
            }
            dismiss();
        });
    }

    public void setTitle(String message) {
        title.setText(message);
    }

    public void setContent(String message) {
        content.setText(message);
    }

    /**
     * true shows the share / OK pair instead of the single done button.
     */
    public void setIDVisible(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        done.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public TextView getDone() {
        return done;
    }

    public TextView getTextShare() {
        return textShare;
    }

    public TextView getTextOK() {
        return textOK;
    }

    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public interface ShareClickListener {
        void onClick(View v);
    }
}
