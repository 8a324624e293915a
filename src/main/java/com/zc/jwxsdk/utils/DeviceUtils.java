/*
 * Screen size and unit conversion from the display metrics.
 */
package com.zc.jwxsdk.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Each call reads the system resources' display metrics afresh; nothing is cached.
 */
public abstract class DeviceUtils {
    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getScreenWidthDp() {
        return metrics().widthPixels / metrics().density;
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
