/*
 * A two-button prompt dialog whose text is set through setters and whose buttons report to a
 * ConfirmClickInterface and then dismiss. The views are found in onCreate, which Dialog runs on
 * the first show(). The setters therefore need show() to have been called first, or the view
 * fields are still null.
 */
package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

public class CommonDialog extends Dialog {
    private TextView content;
    private TextView cancel;
    private TextView setting;

    private ConfirmClickInterface confirmClickInterface;
    public CommonDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);

        content = findViewById(R.id.tip_content_txt);
        cancel = findViewById(R.id.cancel_txt);
        setting = findViewById(R.id.setting_txt);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmClickInterface!=null)
                confirmClickInterface.onCancel();
                // Dismisses even when no listener is set, so either button always closes the
                // dialog.
                dismiss();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmClickInterface!=null)
                confirmClickInterface.onSetting();
                dismiss();
            }
        });
    }

    /**
     * 提示信息
     * @param message
     */
    public void setContent(String message){
        content.setText(message);
    }

    /**
     * 左边按钮显示
     * @param message
     */
    public void setLeftButton(String message){
        // Despite its name, this labels the setting view, the one whose tap calls onSetting.
        setting.setText(message);
    }

    /**
     * 右边按钮显示
     * @param message
     */
    public void setRightButton(String message){
        // Labels the cancel view, the one whose tap calls onCancel.
        cancel.setText(message);
    }

    /**
     * 点击事件
     * @param confirmClickInterface
     */
    public void setConfirmClickInterface(ConfirmClickInterface confirmClickInterface){
        this.confirmClickInterface = confirmClickInterface;
    }
    /**
     * onSetting is called for the setting view and onCancel for the cancel view, each just before
     * the dialog dismisses.
     */
    public interface ConfirmClickInterface {
        public void onSetting();

        public void onCancel();
    }
}
