/*
 * A lazily built fragment that shows a green TextView with its own toString, so each instance can
 * be told apart on screen. It inherits analytics reporting and memory trimming from its base.
 */
package core.app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

public class AKTestFragment extends AKBaseFragment {
    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.GREEN);
        textView.setText("this=" + this);
        setContentView(textView);
    }
}
