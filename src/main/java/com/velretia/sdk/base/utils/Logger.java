/*
 * Writes to logcat under the tag HIOSDK only after setEnable(true). It starts disabled, so earlier
 * messages are dropped.
 */
package com.velretia.sdk.base.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "HIOSDK";
    private static boolean sEnable;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void debug(String msg) {
        if (sEnable) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (sEnable) Log.i(TAG, msg);
    }

    public static void error(String msg) {
        if (sEnable) Log.e(TAG, msg);
    }
}
