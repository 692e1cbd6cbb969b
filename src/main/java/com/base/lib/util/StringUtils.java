package com.base.lib.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty once surrounding spaces are left out. */
    public static boolean isEmptyFinally(String s) {
        return s == null || s.trim().length() == 0;
    }
}
