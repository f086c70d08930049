// Stand-in for UT analytics' Logger: a tag and key/value pairs, written to android.util.Log.
package com.alibaba.analytics.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Analytics";

    private static String format(String tag, Object... kv) {
        StringBuilder sb = new StringBuilder();
        if (tag != null) {
            sb.append('[').append(tag).append(']');
        }
        for (int i = 0; kv != null && i < kv.length; i++) {
            sb.append(i % 2 == 0 ? " " : ":");
            sb.append(kv[i] instanceof Throwable ? Log.getStackTraceString((Throwable) kv[i]) : kv[i]);
        }
        return sb.toString();
    }

    public static void d() {
        Log.d(TAG, String.valueOf(new Throwable().getStackTrace()[1]));
    }

    public static void d(String tag, Object... kv) {
        Log.d(TAG, format(tag, kv));
    }

    public static void i(String tag, Object... kv) {
        Log.i(TAG, format(tag, kv));
    }

    public static void w(String tag, Object... kv) {
        Log.w(TAG, format(tag, kv));
    }

    public static void e(String tag, Object... kv) {
        Log.e(TAG, format(tag, kv));
    }
}
