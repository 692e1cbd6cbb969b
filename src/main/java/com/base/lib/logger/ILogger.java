/*
 * Logs at each Android level under one tag, ILogger. DEBUG does not gate these calls;
 * MyApplication hands it to the crash reporter as its debug flag.
 */
package com.base.lib.logger;

import android.util.Log;

public class ILogger {
    public static boolean DEBUG = true;
    private static final String TAG = "ILogger";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
