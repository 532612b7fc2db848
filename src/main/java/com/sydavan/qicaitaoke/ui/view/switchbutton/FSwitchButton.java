package com.sydavan.qicaitaoke.ui.view.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The goods lists' "coupon only" switch: a SwitchButton in the app's red on a light grey track.
 */
public class FSwitchButton extends SwitchButton {

    public FSwitchButton(Context context) {
        this(context, null);
    }

    public FSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        onColor = 0xFFFF5A5F;
        offColor = 0xFFE5E5E5;
    }
}
