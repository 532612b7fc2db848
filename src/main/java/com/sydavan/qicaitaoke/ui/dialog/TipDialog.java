package com.sydavan.qicaitaoke.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

/**
 * Title, message and one button ("知道了", closes the dialog unless the caller replaces its
 * listener). Views are found in onCreate, so call the setters and getters after show().
 */
public class TipDialog extends Dialog {
    private TextView title;
    private TextView content;
    private TextView done;

    public TipDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog_layout);
        title = findViewById(R.id.tip_title);
        content = findViewById(R.id.tip_content_txt);
        done = findViewById(R.id.tip_done_txt);
        done.setOnClickListener(v -> dismiss());
    }

    public void setTitle(String message) {
        title.setText(message);
    }

    public void setContent(String message) {
        content.setText(message);
    }

    /**
     * true when the message is the member ID: shown large and selectable so it can be copied.
     */
    public void setIDVisible(boolean isID) {
        content.setTextSize(isID ? 22 : 14);
        content.setTextIsSelectable(isID);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getDone() {
        return done;
    }
}
