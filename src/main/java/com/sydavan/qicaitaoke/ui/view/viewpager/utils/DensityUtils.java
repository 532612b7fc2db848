/*
 * Converts between dp and pixels with the display density, rounding to the nearest whole pixel.
 */
package com.sydavan.qicaitaoke.ui.view.viewpager.utils;

import android.content.Context;

/**
 * dp / px conversion by the screen density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds: 6 dp at density 2.75 is 16.5, which gives 17 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
