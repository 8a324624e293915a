/*
 * The SDK's log. A line is written when its level, as in android.util.Log (2 verbose to 6 error),
 * is at least debugLevel.
 */
package com.zc.jwxsdk.utils;

import android.util.Log;

public abstract class Logger {
    private static final String TAG = "JWXSdk";
    public static int debugLevel = Log.VERBOSE;

    public static void verbose(String msg) {
        write(Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        write(Log.DEBUG, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, msg);
    }

    public static void e(String msg) {
        write(Log.ERROR, msg);
    }

    public static void print(String msg) {
        if (Log.DEBUG >= debugLevel) {
            System.out.println(TAG + ": " + msg);
        }
    }

    private static void write(int level, String msg) {
        if (level >= debugLevel) {
            Log.println(level, TAG, msg);
        }
    }
}
