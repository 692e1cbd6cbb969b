/*
 * Tells whether the device runs Android 6.0 (API 23) or later.
 */
package unnamed;

import android.os.Build;

public class VersionUtils {

    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
