/*
 * Short messages to the player; errors are also logged.
 */
package com.zc.jwxsdk.utils;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastUtils {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showError(Context context, String msg) {
        Logger.e(msg);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
