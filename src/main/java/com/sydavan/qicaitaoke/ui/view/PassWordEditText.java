/*
 * Keeps the password as the EditText's text but never shows it. onDraw paints one background dot
 * per slot, then paints the first length slots again in the password colour. The view is disabled,
 * so only addPW and removePW change the text, and addPW fires the commit listener when the text
 * reaches mPasswordNumber characters. Slot count, dot radius and both colours can come from XML
 * attributes, with the field values as defaults.
 */
package com.sydavan.qicaitaoke.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.sydavan.qicaitaoke.R;

/**
 * Pay-password field drawn as a row of dots (same design as SetPassWordEditText). Digits come
 * from a keypad through addPW/removePW; when the last slot is filled the password goes to the
 * PWCommitListener.
 */
public class PassWordEditText extends AppCompatEditText {
    /**
     * Number of digits and of drawn slots. It must be positive, since onDraw divides the width by
     * it.
     */
    private int mPasswordNumber = 6;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBgColor = Color.parseColor("#d1d2d6");
    private int mPasswordColor = Color.parseColor("#333333");
    /**
     * Dot radius, given here in dp; the constructor converts it, so after construction it holds
     * pixels.
     */
    private int mPasswordRadius = 4;
    private PWCommitListener mListener;

    public PassWordEditText(Context context) {
        this(context, null);
    }

    public PassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PassWordEditText);
        // Indexes into R.styleable.PassWordEditText, as in SetPassWordEditText.
        mPasswordRadius = (int) typedArray.getDimension(7, dip2px(mPasswordRadius));
        mBgColor = typedArray.getColor(0, mBgColor);
        mPasswordColor = typedArray.getColor(5, mPasswordColor);
        mPasswordNumber = typedArray.getInt(6, mPasswordNumber);
        typedArray.recycle();

        // Limits the width in ems; addPW is what caps the number of digits.
        setMaxEms(mPasswordNumber);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setBackground(null);
        // Typed only through the keypad.
        setEnabled(false);
    }

    /**
     * Converts dp to pixels through TypedValue and truncates: at density 2.75, 4 dp gives 11 px.
     */
    private int dip2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics());
    }

    /**
     * Appends a digit; filling the last slot commits the password.
     */
    public void addPW(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String thisText = getText().toString().trim();
        // A full field ignores further digits, so a seventh key press on a six-slot field neither
        // changes the text nor commits again.
        if (thisText.length() >= mPasswordNumber) {
            return;
        }
        thisText = thisText + text;
        setText(thisText);
        // Commits only on the step that fills the field, for example after the sixth of six
        // digits. Removing a digit and adding one again commits again.
        if (thisText.length() == mPasswordNumber && mListener != null) {
            mListener.commit_PW(thisText);
        }
    }

    /**
     * Removes the last digit.
     */
    public void removePW() {
        String thisText = getText().toString().trim();
        // On empty text nothing happens, so extra delete presses are harmless.
        if (!TextUtils.isEmpty(thisText)) {
            setText(thisText.substring(0, thisText.length() - 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each slot gets an equal share of the width, with its dot at the centre. A 300 px field
        // with 6 slots has 50 px slots and dots at x 25, 75, up to 275.
        int itemWidth = getWidth() / mPasswordNumber;
        int cy = getHeight() / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBgColor);
        for (int i = 0; i < mPasswordNumber; i++) {
            canvas.drawCircle(itemWidth * i + itemWidth / 2, cy, mPasswordRadius, mPaint);
        }
        mPaint.setColor(mPasswordColor);
        // Filled dots cover the first length slots; addPW keeps length at most mPasswordNumber.
        int length = getText() == null ? 0 : getText().length();
        for (int i = 0; i < length; i++) {
            canvas.drawCircle(itemWidth * i + itemWidth / 2, cy, mPasswordRadius, mPaint);
        }
    }

    public void setOnPWCommitListener(PWCommitListener l) {
        this.mListener = l;
    }

    public interface PWCommitListener {
        void commit_PW(String pw);
    }
}
