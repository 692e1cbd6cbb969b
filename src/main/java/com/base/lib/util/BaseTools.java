/*
 * Shows short toasts through the application context, so no activity is needed; resource ids are
 * resolved to text first.
 */
package com.base.lib.util;

import android.widget.Toast;

import com.core.lib.MyApplication;

public class BaseTools {

    public static void showToast(int resId) {
        showToast(MyApplication.getInstance().getString(resId));
    }

    public static void showToast(String text) {
        Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
