package com.sydavan.qicaitaoke.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of a brand's goods; only its item click listener type is used.
 */
public class BrandHorizontalScrollView extends HorizontalScrollView {

    public BrandHorizontalScrollView(Context context) {
        super(context);
    }

    public BrandHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnBrandProductItemClickListener {
        void onItemClick(View view, int position);
    }
}
