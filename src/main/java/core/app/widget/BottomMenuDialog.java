/*
 * A bottom-anchored, full-width dialog with three buttons taken from its layout. Titles passed to
 * the constructors replace the layout's button text only when non-empty. All three buttons route
 * clicks through onClick to listeners set by the caller. Only the third button dismisses the
 * dialog itself. Any touch the dialog receives but its buttons don't handle dismisses it.
 */
package core.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sydavan.qicaitaoke.R;

public class BottomMenuDialog extends Dialog implements View.OnClickListener {
	private Button btn1;
	private Button btn2;
	private Button btn3;

	private String btn1Title;
	private String btn2Title;
	private String btn3Title;
	private View.OnClickListener btn_1_listener;
	private View.OnClickListener btn_3_listener;
	private View.OnClickListener btn_2_listener;

	/**
	 * Uses the dialogFullscreen style and leaves all titles null, so the layout's button text is
	 * shown.
	 */
	public BottomMenuDialog(Context context) {
		this(context, R.style.dialogFullscreen);
	}

	public BottomMenuDialog(Context context, int theme) {
		super(context, theme);
	}

	public BottomMenuDialog(Context context, String btn1Title, String btn2Title) {
		super(context, R.style.dialogFullscreen);
		this.btn1Title = btn1Title;
		this.btn2Title = btn2Title;
	}

	public BottomMenuDialog(Context context, String btn1Title, String btn2Title, String btn3Title) {
		super(context, R.style.dialogFullscreen);
		this.btn1Title = btn1Title;
		this.btn2Title = btn2Title;
		this.btn3Title = btn3Title;
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.layout_dialog_bottom);
		Window window = getWindow();
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		// Assigning 2 (FLAG_DIM_BEHIND) replaces every other window flag. Together with dimAmount
		// 0.5, it half-darkens what lies behind the dialog.
		localLayoutParams.flags = 2;
		localLayoutParams.dimAmount = 0.5F;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(localLayoutParams);
		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the dialog spans the full width at content
		// height.
		window.setLayout(-1, -2);
		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn3 = (Button) findViewById(R.id.btn_3);
		// A null or empty title keeps the layout's text for that button.
		if (!TextUtils.isEmpty(btn1Title))
			btn1.setText(btn1Title);
		if (!TextUtils.isEmpty(btn2Title))
			btn2.setText(btn2Title);
		if (!TextUtils.isEmpty(btn3Title))
			btn3.setText(btn3Title);
		// The listener fields are read at click time, so setters work before or after the dialog
		// is shown.
		btn3.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		 dismiss();
		 return true;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();

		// Buttons 1 and 2 leave the dialog open, so a listener that should close it must call
		// dismiss itself.
		if (i == R.id.btn_1) {
			if (this.btn_1_listener != null)
				this.btn_1_listener.onClick(v);
			return;
		}else if (i == R.id.btn_2) {
			if (this.btn_2_listener != null)
				this.btn_2_listener.onClick(v);
			return;
		}else if (i == R.id.btn_3) {
			if (this.btn_3_listener != null)
				this.btn_3_listener.onClick(v);
			dismiss();
			return;
		}
	}

	public View.OnClickListener getBtn_1_listener() {
		return btn_1_listener;
	}

	public void setBtn_1_listener(View.OnClickListener btn_1_listener) {
		this.btn_1_listener = btn_1_listener;
	}

	public View.OnClickListener getBtn_3_listener() {
		return btn_3_listener;
	}

	public void setBtn_3_listener(View.OnClickListener btn_3_listener) {
		this.btn_3_listener = btn_3_listener;
	}

	public View.OnClickListener getBtn_2_listener() {
		return btn_2_listener;
	}

	public void setBtn_2_listener(View.OnClickListener btn_2_listener) {
		this.btn_2_listener = btn_2_listener;
	}
	
	
}
