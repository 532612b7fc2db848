/*
 * A bottom-sheet dialog with three choices: take a photo, pick from the album, or cancel. Each tap
 * is passed to a listener as an index and then closes the dialog.
 */
package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

public class ChooseCameraDialog extends Dialog implements View.OnClickListener {

    private TextView camera,ablum,cancel;

    private OnItemClickListener onItemClickListener;

    public ChooseCameraDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_camera_dialog);
        init();
    }
    private void init(){
        camera = findViewById(R.id.photograph_txt);
        ablum = findViewById(R.id.album_txt);
        cancel = findViewById(R.id.cancel_txt);

        cancel.setOnClickListener(this);
        ablum.setOnClickListener(this);
        camera.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The window attributes are set after super.show(), which sizes the dialog to full width
        // at the bottom edge with its height wrapping its content.
        super.show();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.gravity= Gravity.BOTTOM;
        lp.width= WindowManager.LayoutParams.MATCH_PARENT;
        lp.height= WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Taps report 0 for the photo row, 1 for the album row and 2 for cancel. The dialog is
        // cancelled only when a listener is set, so without one, taps do nothing.
        if(onItemClickListener!=null){
            switch (v.getId()){
                case R.id.photograph_txt: onItemClickListener.onItemClick(0);
                    break;
                case R.id.album_txt:  onItemClickListener.onItemClick(1);
                    break;
                case R.id.cancel_txt: onItemClickListener.onItemClick(2);
                    break;
            }
            cancel();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
