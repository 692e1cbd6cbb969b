/*
 * Reports whether the lock screen is up, and false when the keyguard service is not available.
 */
package com.base.lib.util;

import android.app.KeyguardManager;
import android.content.Context;

public class ScreenUtils {

    /** True while the lock screen is showing. */
    public static boolean isScreenLock(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
