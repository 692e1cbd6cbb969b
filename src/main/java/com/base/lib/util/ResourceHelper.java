/*
 * Formats with String.format in the default locale, from either a string resource or a literal
 * pattern; getString is a plain resource lookup.
 */
package com.base.lib.util;

import android.content.Context;

public class ResourceHelper {

    public static String format(Context context, int resId, Object... args) {
        return String.format(context.getString(resId), args);
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
