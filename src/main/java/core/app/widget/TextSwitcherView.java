/*
 * Rotates a list of one-line messages in a TextSwitcher, sliding each new line up into place every
 * three seconds. getResource loads the non-empty texts and shows the first at once; the next
 * runnable then advances the index around a ring and reposts itself. Rotation is only scheduled
 * while the view is attached and holds at least two lines. Each entry point removes pending
 * callbacks before posting, so only one rotation chain runs.
 */
package core.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import core.app.entity.IndexMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line messages that scroll up one after another every few seconds; rotation stops while the
 * view is detached.
 */
public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long INTERVAL = 3000;

    private final List<String> lines = new ArrayList<>();
    private int index;
    private boolean attached;

    /**
     * Stops on its own when fewer than two lines remain; with three lines the index goes 0, 1, 2,
     * 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (lines.size() < 2) {
                return;
            }
            index = (index + 1) % lines.size();
            setText(lines.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public TextSwitcherView(Context context) {
        this(context, null);
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any text, since setText and setCurrentText write into the
        // two views it makes.
        setFactory(this);
        // The incoming line slides from one own height below up to rest, and the outgoing one from
        // rest to one height above, over 300 ms each.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Sets the messages to rotate (a setter despite its name); replaces any earlier ones.
     */
    public void getResource(List<IndexMsgBean.DataBean.ItemBean> items) {
        removeCallbacks(next);
        lines.clear();
        index = 0;
        if (items != null) {
            for (IndexMsgBean.DataBean.ItemBean item : items) {
                if (item != null && !TextUtils.isEmpty(item.getContent())) {
                    lines.add(item.getContent());
                }
            }
        }
        // setCurrentText skips the animation, so a new list replaces the old line without a slide;
        // an empty list shows blank text.
        setCurrentText(lines.isEmpty() ? "" : lines.get(0));
        if (attached && lines.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        removeCallbacks(next);
        if (lines.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared here so that a later getResource does not start rotation on a detached view.
        attached = false;
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
