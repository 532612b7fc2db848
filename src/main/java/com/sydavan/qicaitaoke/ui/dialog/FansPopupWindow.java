/*
 * A full-screen filter popup with four radio buttons for fan levels. It dims what lies behind it
 * and toggles open or closed from an anchor view. A tap checks only the chosen button, reports a
 * level code to the listener and closes the popup.
 */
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

public class FansPopupWindow extends PopupWindow implements View.OnClickListener {
    private RadioButton rbtnAll;
    private RadioButton rbtnAS;
    private RadioButton rbtnSuper;
    private RadioButton rbtnKing;

    public FansPopupWindow(Activity context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.activity_fans_popup_window, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(contentView);
        // Width and height match the parent, so the popup covers the area below its anchor.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);

        this.update();
        // The ARGB color has partial alpha, so the backdrop is a translucent dark tint rather than
        // opaque.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        setBackgroundDrawable(dw);

        rbtnAll = contentView.findViewById(R.id.rbtn_all);
        rbtnAS = contentView.findViewById(R.id.rbtn_ais);
        rbtnSuper = contentView.findViewById(R.id.rbtn_super);
        rbtnKing = contentView.findViewById(R.id.rbtn_king);


        rbtnAll.setOnClickListener(this);
        rbtnAS.setOnClickListener(this);
        rbtnSuper.setOnClickListener(this);
        rbtnKing.setOnClickListener(this);
    }

    public void showPopupWindow(View parent) {
        // Drops the popup down directly under the anchor; a second call while it is showing
        // dismisses it.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0,0);
        } else {
            this.dismiss();
        }
    }

    private OnFansItemClickListener onFansItemClickListener;
    @Override
    public void onClick(View view) {
        // Without a listener, a tap changes no check state and leaves the popup open.
        if(onFansItemClickListener==null){
            return;
        }
        // Each case clears the other three buttons by hand and checks only the tapped one. The
        // codes passed on are 0 for all, 1 for rbtn_ais, 2 for super and 3 for king.
        switch (view.getId()){
            case R.id.rbtn_ais:
                rbtnAll.setChecked(false);
                rbtnSuper.setChecked(false);
                rbtnAS.setChecked(true);
                rbtnKing.setChecked(false);
                onFansItemClickListener.onItemClick(1);
                break;
            case R.id.rbtn_all:
                rbtnAll.setChecked(true);
                rbtnSuper.setChecked(false);
                rbtnAS.setChecked(false);
                rbtnKing.setChecked(false);
                onFansItemClickListener.onItemClick(0);
                break;
            case R.id.rbtn_king:
                rbtnAll.setChecked(false);
                rbtnSuper.setChecked(false);
                rbtnAS.setChecked(false);
                rbtnKing.setChecked(true);
                onFansItemClickListener.onItemClick(3);
                break;
            case R.id.rbtn_super:
                rbtnAll.setChecked(false);
                rbtnSuper.setChecked(true);
                rbtnAS.setChecked(false);
                rbtnKing.setChecked(false);
                onFansItemClickListener.onItemClick(2);
                break;
        }
        // Runs after any tap when a listener is set, including a tap on a view that matches no
        // case.
        dismiss();
    }

    public interface OnFansItemClickListener{
        void onItemClick(int type);
    }

    public void setOnFansItemClickListener(OnFansItemClickListener onFansItemClickListener) {
        this.onFansItemClickListener = onFansItemClickListener;
    }
}
