/*
 * Forwards debug and error messages, with an optional throwable, to android.util.Log under the
 * caller's tag.
 */
package com.prirara.ads.utils;

import android.util.Log;

/**
 * Log wrapper used by every ad class.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
