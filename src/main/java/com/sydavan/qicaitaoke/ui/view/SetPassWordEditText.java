/*
 * Draws a fixed number of password slots as dots and fills one in for each character added. The
 * view is disabled and hides its cursor, so its text changes only through addPW and removePW.
 * addPW passes the full string to PWCommitListener once the slot count is reached. onDraw skips
 * the EditText's own drawing: it paints a background dot for every slot, then a password dot over
 * each slot that holds a character.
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

public class SetPassWordEditText extends AppCompatEditText {
    /**
     * 密码个数
     */
    private int mPasswordNumber = 6;

    /**
     * 画背景圆点和密码圆点的画笔
     */
    private Paint mPaint;
    /**
     * 背景颜色
     */
    private int mBgColor = Color.parseColor("#d1d2d6");
    /**
     * 边框大小
     */
    private int mBgSize = 1;
    /**
     * 边框圆角
     */
    private int mBgCorner = 0;
    /**
     * 分割线颜色
     */
    private int mDivisionLineColor = mBgColor;
    /**
     * 分割线大小
     */
    private int mDivisionLineSize = 1;
    /**
     * 密码圆点颜色
     */
    private int mPasswordColor = mDivisionLineColor;
    /**
     * 密码圆点半径
     */
    private int mPasswordRadius = 4;

    /**
     * 每个密码框的宽度
     */
    private int mPasswordItemWidth;
    /**
     * 提交文本回调
     */
    private PWCommitListener mListener;


    public SetPassWordEditText(Context context) {
        this(context, null);
    }

    public SetPassWordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
        // Attributes are read before the setMaxEms call below, so a slot count set in XML reaches
        // it.
        initAttributeSet(context, attrs);

        setMaxEms(mPasswordNumber);
        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setCursorVisible(false);
        setEnabled(false);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PassWordEditText);

        // Values are read by index into the PassWordEditText styleable array, so these indices
        // must match that array's attribute order. The password colour falls back to
        // mDivisionLineColor, which holds the initial gray even when XML sets a background colour.
        mPasswordRadius = (int) typedArray.getDimension(7, dip2px(mPasswordRadius));
        mBgCorner = (int) typedArray.getDimension(1, 0);
        mBgColor = typedArray.getColor(0, mBgColor);
        mPasswordColor = typedArray.getColor(5, mDivisionLineColor);
        mPasswordNumber = typedArray.getInt(6, mPasswordNumber);

        typedArray.recycle();
    }

    private int dip2px(int dpValue) {
        // Converts dp to pixels using the screen density; at density 3, the default 4 dp radius
        // becomes 12 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, this.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on each draw so the slots follow the current width; for example, 600 px over
        // 6 slots gives 100 px slots centred at 50, 150, ... 550. super.onDraw is not called, so
        // the text itself is never drawn.
        mPasswordItemWidth = getWidth() / mPasswordNumber;
        drawBG(canvas);
        drawPassWord(canvas);
    }

    /**
     * 添加文本
     */
    public void addPW(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String thisText = getText().toString().trim();
        thisText = thisText + text;
        // With 6 slots, '12345' plus '6' is shown and committed as '123456', while '12345' plus
        // '67' commits '1234567' but leaves the shown text at '12345'.
        if (thisText.length() >= mPasswordNumber) {//输入数量达到或超出限制
            if (thisText.length() == mPasswordNumber) {//长度相等
                setText(thisText);
            }
            if (mListener != null) {
                mListener.commit_PW(thisText);
            }
            return;
        }
        setText(thisText);
    }

    /**
     * 删除文本
     */
    public void removePW() {
        String thisText = getText().toString().trim();
        if (TextUtils.isEmpty(thisText))
            return;

        // Drops only the last character, so each call empties one slot.
        thisText = thisText.substring(0, thisText.length() - 1);
        setText(thisText);
    }

    //画密码圆点
    private void drawPassWord(Canvas canvas) {
        int textLength = getText().length();
        mPaint.setColor(mPasswordColor);
        mPaint.setStyle(Paint.Style.FILL);

        //画密码位置是每个方格的中间
        for (int i = 0; i < textLength; i++) {
            // These dots use the same radius as the background dots, so each one covers the gray
            // dot of its slot.
            canvas.drawCircle(mPasswordItemWidth*i+(mPasswordItemWidth)/2,getHeight()/2,
                    mPasswordRadius,mPaint);
        }
    }
    //画每个密码位置的背景圆点
    private void drawBG(Canvas canvas) {
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mPasswordNumber; i++) {
            canvas.drawCircle(mPasswordItemWidth*i+(mPasswordItemWidth)/2,getHeight()/2,
                    mPasswordRadius,mPaint);
        }

    }

    public void setOnPWCommitListener(PWCommitListener l){
        this.mListener = l;
    }

    public interface PWCommitListener {
        void commit_PW(String pw);
    }

}
