package com.core.lib.util;

import android.util.Log;

/** Analytics is not rebuilt here: each event goes to the log. */
public class LogMonitoringUtil {
    private static final LogMonitoringUtil INSTANCE = new LogMonitoringUtil();

    public static LogMonitoringUtil getInstance() {
        return INSTANCE;
    }

    public void onEvent(String eventId) {
        Log.i("LogMonitoring", eventId);
    }
}
