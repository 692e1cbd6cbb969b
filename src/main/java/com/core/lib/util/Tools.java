/*
 * Static helpers for the screens: toasts passed on to BaseTools, showing and hiding the soft
 * keyboard through the application's InputMethodManager, reading the config held by MyApplication,
 * a phone-number format check, dp-to-pixel conversion and a foreground check.
 */
package com.core.lib.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.lib.util.ActivityUtils;
import com.base.lib.util.BaseTools;
import com.core.lib.MyApplication;
import com.core.lib.http.model.response.ConfigResponse;

public class Tools {

    public static void showToast(int resId) {
        BaseTools.showToast(resId);
    }

    public static void showToast(String text) {
        BaseTools.showToast(text);
    }

    public static void hideSystemSoftInputKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showSystemSoftInputKeyboard(EditText editText) {
        // The keyboard is shown for the view that has focus, so focus is requested before asking
        // for it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** The server's config, or an empty one until it has loaded. */
    public static ConfigResponse getConfig() {
        return MyApplication.getInstance().getConfig();
    }

    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit: eleven digits, a 1, then 3 to 9, then nine more;
        // "13812345678" passes, "12812345678" and "1381234567" fail, and null is false.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** True while one of the app's activities is started. */
    public static boolean isRunningForeground() {
        return ActivityUtils.startedCount() > 0;
    }
}
