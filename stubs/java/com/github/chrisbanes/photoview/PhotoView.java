// Replacement for chrisbanes' PhotoView: an ImageView that zooms by scale, with a pinch, between its minimum and maximum scale.
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Zooming scales the whole view through scaleX and scaleY, not the image matrix that PhotoView
 * changes.
 */
public class PhotoView extends AppCompatImageView {
    private float mMinScale = 1.0f;
    private float mMaxScale = 3.0f;
    private final ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setMinimumScale(float minimumScale) {
        mMinScale = minimumScale;
    }

    public float getScale() {
        return getScaleX();
    }

    /** Kept between the minimum and maximum scale. */
    public void setScale(float scale) {
        // PhotoView instead throws IllegalArgumentException for a scale outside that range.
        float clamped = Math.max(mMinScale, Math.min(mMaxScale, scale));
        setScaleX(clamped);
        setScaleY(clamped);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return mScaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
