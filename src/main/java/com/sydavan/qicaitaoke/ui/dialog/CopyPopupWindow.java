/*
 * A small popup holding one copy label. It is anchored to a view and toggled by showPopupWindow. A
 * tap on the label goes to an OnCopyClickListener and then closes the popup.
 */
package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

public class CopyPopupWindow extends PopupWindow implements View.OnClickListener {
    private TextView copyText;

    public CopyPopupWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.copy_layout, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        this.update();
        setBackgroundDrawable(new BitmapDrawable());

        copyText = contentView.findViewById(R.id.copy_popup_txt);

        copyText.setOnClickListener(this);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            int offsetPx = 0;
            if (parent instanceof TextView) {
                TextView text = (TextView) parent;
                // Moves the popup up over a TextView anchor. The vertical offset is -(2*paddingTop
                // + height + paddingBottom). For example, height 60, top padding 10 and bottom
                // padding 10 give an offset of -90, which puts the popup 30 pixels above the
                // anchor's top.
                int padding = text.getHeight() + text.getPaddingBottom();
                offsetPx = text.getPaddingTop() * 2 + padding;
            }
            // Shifts the popup 20 pixels to the right of the anchor. Calling again while it is
            // showing dismisses it instead.
            this.showAsDropDown(parent, 20, -offsetPx);
        } else {
            this.dismiss();
        }
    }

    private OnCopyClickListener onCopyClickListener;

    @Override
    public void onClick(View v) {
        // The popup closes on a tap whether or not a listener is set.
        if (onCopyClickListener!=null) onCopyClickListener.onClick(v);
        dismiss();
    }

    public interface OnCopyClickListener{
        void onClick(View v);
    }

    public void setOnCopyClickListener(OnCopyClickListener onCopyClickListener) {
        this.onCopyClickListener = onCopyClickListener;
    }
}
