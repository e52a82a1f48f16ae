/*
 * Shows or hides the soft keyboard for an EditText through the Activity's InputMethodManager.
 */
package com.jaldalia.cw.util;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {
    //弹出软键盘
    public static void showSoftKeyboard(Activity a, EditText view) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    //关闭软键盘
    public static void closeKeyboard(Activity a, EditText view) {
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding uses the view's window token, so any view attached to the same window works; a
        // detached view has no token to pass.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }
}
