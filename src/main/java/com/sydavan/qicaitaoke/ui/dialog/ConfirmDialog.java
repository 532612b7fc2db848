/*
 * A confirmation dialog with a title, a message, an image and two buttons. Each button calls its
 * ConfirmClickInterface method and then dismisses. As in CommonDialog, the views exist only after
 * onCreate, which runs on the first show(), so the setters must be called after show(). The image
 * height is fixed to a fraction of the screen height.
 */
package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.utils.UiUtils;

public class ConfirmDialog extends Dialog {
    private TextView title;

    private TextView content;
    private TextView cancel;
    private TextView setting;
    private ImageView updateImg;


    private ConfirmClickInterface confirmClickInterface;
    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_dialog_layout);

        title = findViewById(R.id.tip_title);
        content = findViewById(R.id.tip_content_txt);
        cancel = findViewById(R.id.cancel_txt);
        setting = findViewById(R.id.setting_txt);
        updateImg = findViewById(R.id.update_img);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(confirmClickInterface!=null)
                    confirmClickInterface.onCancel();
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
        // Sets the image to full width and one fifth of the screen height; for example, a screen
        // 1920 pixels tall gives an image 384 pixels tall.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,UiUtils.getScreenHeigth(getContext())/5);
        updateImg.setLayoutParams(layoutParams);
    }

    /**
     * This String overload is chosen over Dialog's setTitle(CharSequence) when a String is passed,
     * and it sets the layout's own title view.
     */
    public void setTitle(String message){
        title.setText(message);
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
        // Labels the setting view, the one whose tap calls onSetting.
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
    public interface ConfirmClickInterface {
        public void onSetting();

        public void onCancel();
    }
}
