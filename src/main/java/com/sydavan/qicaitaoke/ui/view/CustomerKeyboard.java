/*
 * Inflates the keypad layout into this vertical LinearLayout and wires each key. A digit key
 * passes its own label text to the listener's click, and the delete key calls delete. Until a
 * listener is set, taps do nothing.
 */
package com.sydavan.qicaitaoke.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

/**
 * Number keypad (1-9, 0 and delete) for the pay-password dialogs. Keys are reported to the
 * CustomerKeyboardClickListener.
 */
public class CustomerKeyboard extends LinearLayout {

    /**
     * Ids of the ten digit keys. Their order does not matter, because each key reports its own
     * displayed text, not its index.
     */
    private static final int[] KEYS = {R.id.keyboard_0, R.id.keyboard_1, R.id.keyboard_2, R.id.keyboard_3,
            R.id.keyboard_4, R.id.keyboard_5, R.id.keyboard_6, R.id.keyboard_7, R.id.keyboard_8, R.id.keyboard_9};

    private CustomerKeyboardClickListener listener;

    public CustomerKeyboard(Context context) {
        this(context, null);
    }

    public CustomerKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_customer_keyboard, this, true);
        for (int id : KEYS) {
            // Final so the click lambda reads this key's label at the time of the tap.
            final TextView key = findViewById(id);
            key.setOnClickListener(v -> {
                if (listener != null) {
                    listener.click(key.getText().toString());
                }
            });
        }
        // Only the delete key is wired separately; it sends no text.
        findViewById(R.id.keyboard_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.delete();
            }
        });
    }

    /**
     * The field is read at tap time, so the listener can be set or replaced after construction.
     */
    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        this.listener = listener;
    }

    public interface CustomerKeyboardClickListener {
        void click(String number);

        void delete();
    }
}
