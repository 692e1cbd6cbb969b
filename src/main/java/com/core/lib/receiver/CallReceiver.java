package com.core.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.CallNotificationHelper;

/** A tap on the incoming-call notification opens the call screen. */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("CALL_CLICK_ACTION".equals(intent.getAction())) {
            CallNotificationHelper.launchCallIntent();
        }
    }
}
