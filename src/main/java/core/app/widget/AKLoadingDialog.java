/*
 * Keeps at most one loading dialog in a static field, shared by all callers. The static show
 * methods build and show a dialog only when none is held, so later calls do nothing while one is
 * up. setMessage changes the text of the held one. close, dismiss and cancel clear the field, so
 * the next show builds a fresh dialog.
 */
package core.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavan.qicaitaoke.R;

import core.app.utils.AKActivityUtil;

public class AKLoadingDialog extends Dialog {

	private TextView mTextView;
	private ImageView mIcon;
	
	/**
	 * Null means no dialog is held, and the next show call will create one.
	 */
	private static AKLoadingDialog dialog;

	public AKLoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
		setContentView(R.layout.ak_dialog_loading);
		mTextView = (TextView) findViewById(android.R.id.message);
		mIcon = (ImageView) findViewById(android.R.id.icon);
		setCancelable(true);
	}

	public static void setMessage(String message) {
		if (dialog != null) {
			if (dialog.mTextView != null) {
				// A null or empty message is ignored, so the previous text stays.
				if (!TextUtils.isEmpty(message)) {
					dialog.mTextView.setText(message);
				}
			}
		}
	}

	public static void s() {
		if (dialog == null) {
			// Attaches to the context returned by AKActivityUtil.INSTANCE.getTop() instead of a
			// caller-supplied one.
			dialog = new AKLoadingDialog(AKActivityUtil.INSTANCE.getTop());
			dialog.mTextView.setText("加载中");
			dialog.mTextView.setVisibility(View.VISIBLE);
			dialog.show();
		}

	}

	public static void s(Context context) {
		if (dialog == null) {
			dialog = new AKLoadingDialog(context);
			dialog.mTextView.setText("加载中");
			dialog.mTextView.setVisibility(View.VISIBLE);
			dialog.show();
		}
	}


	/**
	 * Shows the icon and leaves the text view as the layout defines it.
	 */
	public static void showTaobao(Context context) {
		if (dialog == null) {
			dialog = new AKLoadingDialog(context);
			dialog.mIcon.setVisibility(View.VISIBLE);
			dialog.show();
		}
	}

	public static void show(String text) {
		if (dialog == null) {
			dialog = new AKLoadingDialog(AKActivityUtil.INSTANCE.getTop());
			// Only null falls back to the default text. An empty string is shown as empty.
			dialog.mTextView.setText(text == null ? "加载中" : text);
			dialog.mTextView.setVisibility(View.VISIBLE);
			dialog.show();
		}
	}


	public static void show(Context context, String text) {
		if (dialog == null) {
			dialog = new AKLoadingDialog(context);
			dialog.mTextView.setText(text == null ? "加载中" : text);
			dialog.mTextView.setVisibility(View.VISIBLE);
			dialog.show();
		}
	}

	/**
	 * The dismiss override already clears the field as well.
	 */
	public static void close() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**
	 * Clearing the field on dismiss, and on cancel (back press, since the dialog is cancelable),
	 * is what lets a later show create a new dialog. Without it, every later show call would be
	 * skipped.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		dialog=null;
	}
	
	@Override
	public void cancel() {
		super.cancel();
		dialog=null;
	}

	/**
	 * Instance setters make the text view visible, which the icon-only dialog does not do.
	 */
	public void setText(String text) {
		if (mTextView != null) {
			mTextView.setText(text);
			mTextView.setVisibility(View.VISIBLE);
		}
	}

	public void setText(int resId) {
		if (mTextView != null) {
			mTextView.setText(resId);
			mTextView.setVisibility(View.VISIBLE);
		}
	}

}
