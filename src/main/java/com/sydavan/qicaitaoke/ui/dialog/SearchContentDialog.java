package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

/**
 * Asks whether to search for the copied text: "搜索" fires onSetting, "取消" onCancel; both close
 * the dialog. Views are found in onCreate, so call setContent after show().
 */
public class SearchContentDialog extends Dialog {
    private TextView content;
    private ConfirmClickInterface confirmClickInterface;

    public SearchContentDialog(@NonNull Activity activity) {
        super(activity, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_content_dialog_layout);
        content = findViewById(R.id.tip_content_txt);
        findViewById(R.id.cancel_txt).setOnClickListener(v -> {
            if (confirmClickInterface != null) {
                confirmClickInterface.onCancel();
            }
            dismiss();
        });
        findViewById(R.id.setting_txt).setOnClickListener(v -> {
            if (confirmClickInterface != null) {
                confirmClickInterface.onSetting();
            }
            dismiss();
        });
    }

    public void setContent(String message) {
        content.setText(message);
    }

    public void setConfirmClickInterface(ConfirmClickInterface confirmClickInterface) {
        this.confirmClickInterface = confirmClickInterface;
    }

    public interface ConfirmClickInterface {
        void onSetting();

        void onCancel();
    }
}
