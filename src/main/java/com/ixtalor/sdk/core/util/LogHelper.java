/*
 * Writes debug and error lines under one shared log tag.
 */
package com.ixtalor.sdk.core.util;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "XTSDK";

    public static void d(String msg) {
        // A null message is logged as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
