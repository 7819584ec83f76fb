/*
 * Hides the soft keyboard from a given view's window, or shows it for the activity's focused view,
 * through the input method service.
 */
package cn.ixsaren.learningplus.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void hideKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached, because its window token names the window the keyboard is
        // hidden from.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Opens the soft keyboard for the view that has the focus. */
    public static void showKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, nothing is shown.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
