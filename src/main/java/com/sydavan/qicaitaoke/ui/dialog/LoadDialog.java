/*
 * A loading dialog that shows the loading layout under a transparent dialog style; callers show it
 * before a request and dismiss it when the request ends.
 */
package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.sydavan.qicaitaoke.R;

public class LoadDialog extends Dialog {
    public LoadDialog(@NonNull Context context) {
        super(context, R.style.transparentDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_layout);
    }
}
