package com.sydavan.qicaitaoke.ui.view.viewpager.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds and fills one page of a CircleViewPager.
 */
public interface ViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
