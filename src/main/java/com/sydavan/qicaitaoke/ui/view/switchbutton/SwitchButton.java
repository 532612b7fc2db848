/*
 * Custom Checkable view that keeps a checked flag and draws a pill-shaped track in onColor or
 * offColor. A white thumb sits at the right end when checked and at the left end when not. Taps go
 * through performClick to toggle. setChecked ignores calls that do not change the state; otherwise
 * it stores the state, redraws and then notifies the callback. Subclasses change the protected
 * colours in their constructor.
 */
package com.sydavan.qicaitaoke.ui.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off toggle drawn as a rounded track with a round thumb. A tap flips it; every change of the
 * checked state is reported to the OnCheckedChangeCallback.
 */
public class SwitchButton extends View implements Checkable {

    /**
     * ARGB colours; protected so a subclass can set them before the first draw.
     */
    protected int onColor = 0xFFE5162E;
    protected int offColor = 0xFFDDDDDD;
    protected int thumbColor = 0xFFFFFFFF;

    private boolean checked;
    private OnCheckedChangeCallback onCheckedChangeCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so the view receives taps and performClick runs.
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // Toggles before the super call, so an OnClickListener already sees the new state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again fires no callback, so setChecked(true) on a checked
        // switch is silent.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeCallback != null) {
            onCheckedChangeCallback.onCheckedChanged(checked, this);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeCallback(OnCheckedChangeCallback onCheckedChangeCallback) {
        this.onCheckedChangeCallback = onCheckedChangeCallback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 44 by 24 dp, adjusted by resolveSize to the parent's limits; at density
        // 3 this asks for 132 by 72 px.
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A corner radius of half the height makes both ends semicircles.
        float r = h / 2;
        rect.set(left, top, left + w, top + h);
        paint.setColor(checked ? onColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        // The thumb radius is r minus h/12. For h = 72 px, r is 36 and the inset is 6, giving a
        // thumb radius of 30 inside a 6 px ring of track.
        float inset = h / 12;
        // The thumb centre sits one radius in from the right edge when checked and from the left
        // edge when not.
        float cx = checked ? left + w - r : left + r;
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, top + r, r - inset, paint);
    }

    public interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean checked, SwitchButton view);
    }
}
