/*
 * Draws a claim progress bar behind its own text: a pale rounded track across the full width, then
 * a red rounded fill whose width is current/total of it, with the label "current/total" drawn on
 * top in white.
 */
package core.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Rush-buy claim progress: a rounded bar filled current/total with the text "current/total" on it.
 */
public class RushBuyProgressBar extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int total;
    private int current;

    public RushBuyProgressBar(Context context) {
        this(context, null);
    }

    public RushBuyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }

    public void setTotalAndCurrentCount(int total, int current) {
        // The counts are clamped, with total at least 0 and current between 0 and total; e.g. (10,
        // 15) shows 10/10 with a full bar, and (10, -3) shows 0/10.
        this.total = Math.max(0, total);
        this.current = Math.max(0, Math.min(current, this.total));
        setText(this.current + "/" + this.total);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes both ends semicircular.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#F5A3AC"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (total > 0 && current > 0) {
            rect.right = getWidth() * (float) current / total;
            paint.setColor(Color.parseColor("#E5162E"));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // The TextView draws its text last, so the label lies over both bars.
        super.onDraw(canvas);
    }
}
