package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.sydavan.qicaitaoke.R;

/**
 * Full-screen guide shown on the first visit to the circle tab; a tap anywhere closes it.
 */
public class CircleGuideDialog extends Dialog {

    public CircleGuideDialog(@NonNull Activity activity) {
        super(activity, R.style.dialogFullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_guide_dialog_layout);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.rl_circle_guide).setOnClickListener(v -> dismiss());
        findViewById(R.id.txt_circle_guide_ok).setOnClickListener(v -> dismiss());
    }
}
