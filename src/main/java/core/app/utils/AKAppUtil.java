/*
 * Opens and closes the soft keyboard for an EditText through the activity's InputMethodManager;
 * either call quietly does nothing when that service is unavailable.
 */
package core.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AKAppUtil {

    /**
     * Focuses the field and opens the soft keyboard for it.
     */
    public static void showSoftInput(Activity activity, EditText editText) {
        // Focus comes first, because the input method only shows for the view that holds focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 places no restriction on the hide, so even a keyboard opened explicitly is
            // closed.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
