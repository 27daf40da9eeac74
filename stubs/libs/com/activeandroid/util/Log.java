/*
 * Replacement for ActiveAndroid (com.activeandroid.util.Log): writes to android.util.Log; the
 * one-argument form logs under the tag "ActiveAndroid".
 */
package com.activeandroid.util;

/**
 * Always writes here, while ActiveAndroid's Log writes only when logging is enabled.
 */
public final class Log {

    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    public static int e(String msg) {
        return android.util.Log.e(TAG, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int d(String tag, String msg) {
        return android.util.Log.d(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
