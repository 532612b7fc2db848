package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.sydavan.qicaitaoke.R;

/**
 * Sort menu dropped under the goods lists' "综合" tab, over a dimmed backdrop: 0 综合, 1 券额从高到低,
 * 2 券额从低到高, 3 佣金从高到低. A pick checks its row, is reported and closes the popup.
 */
public class ProductSortPopupWindow extends PopupWindow implements View.OnClickListener {
    private final RadioButton[] buttons = new RadioButton[4];
    private OnSortItemClickListener onSortItemClickListener;

    public ProductSortPopupWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.product_sort_popup_window, null);
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));

        buttons[0] = contentView.findViewById(R.id.rbtn_sort_synthesize);
        buttons[1] = contentView.findViewById(R.id.rbtn_sort_coupon_desc);
        buttons[2] = contentView.findViewById(R.id.rbtn_sort_coupon_asc);
        buttons[3] = contentView.findViewById(R.id.rbtn_sort_commission);
        for (RadioButton button : buttons) {
            button.setOnClickListener(this);
        }
        // Tapping the dimmed area below the menu closes it.
        contentView.setOnClickListener(v -> dismiss());
    }

    /**
     * Toggle: drops the menu under the anchor, or closes it when open.
     */
    public void showPopupWindow(View parent) {
        if (!isShowing()) {
            showAsDropDown(parent, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setChecked(buttons[i] == view);
            if (buttons[i] == view && onSortItemClickListener != null) {
                onSortItemClickListener.onItemClick(i);
            }
        }
        dismiss();
    }

    public void setOnSortItemClickListener(OnSortItemClickListener onSortItemClickListener) {
        this.onSortItemClickListener = onSortItemClickListener;
    }

    public interface OnSortItemClickListener {
        void onItemClick(int position);
    }
}
