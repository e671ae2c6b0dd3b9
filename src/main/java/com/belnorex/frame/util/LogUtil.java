/*
 * Logs under one fixed tag. Debug output depends on the flag set by initLogger, which defaults to
 * true, while error output is always written.
 */
package com.belnorex.frame.util;

import android.util.Log;

/**
 * 日志工具，debug 为 false 时不输出 d 级日志
 */
public class LogUtil {

    private static final String TAG = "hare";

    private static boolean debug = true;

    public static void initLogger(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
