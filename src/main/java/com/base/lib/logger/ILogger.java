package com.base.lib.logger;

import android.util.Log;

/**
 * The app's log front; callers test DEBUG themselves before logging.
 */
public class ILogger {
    private static final String TAG = "ILogger";

    public static boolean DEBUG = true;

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
