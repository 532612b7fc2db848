/*
 * A bottom popup that holds a CustomerKeyboard and a close icon. Callers get the keyboard through
 * getCustomerKeyboard to handle input, and use showPopupWindow to toggle the popup.
 */
package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sydavan.qicaitaoke.R;
import com.sydavan.qicaitaoke.ui.view.CustomerKeyboard;

public class KeyBoardDialog extends PopupWindow implements View.OnClickListener {

    private CustomerKeyboard customerKeyboard;
    private ImageView cancel;
    public KeyBoardDialog(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.key_board_dialog, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Full width with a height wrapping the keyboard. Because it is focusable and touchable
        // outside, a tap outside it closes the popup.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        this.update();

        customerKeyboard = contentView.findViewById(R.id.set_psd_key_board);
        cancel = contentView.findViewById(R.id.img_cancel_psd);
        cancel.setOnClickListener(this);
    }

    /**
     * Gives callers the keyboard view from the inflated layout so they can wire input handling to
     * it.
     */
    public CustomerKeyboard getCustomerKeyboard() {
        return customerKeyboard;
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // Pins the popup to the bottom centre of the anchor's window, with no offset.
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the close icon has this listener, and it dismisses the popup.
            case R.id.img_cancel_psd:
                dismiss();
                break;
        }

    }
}
