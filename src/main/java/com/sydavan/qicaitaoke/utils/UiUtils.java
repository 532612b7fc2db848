/*
 * Reads the screen's width and height in pixels from the display metrics of the context's
 * resources; both calls need a non-null context.
 */
package com.sydavan.qicaitaoke.utils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class UiUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeigth(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
