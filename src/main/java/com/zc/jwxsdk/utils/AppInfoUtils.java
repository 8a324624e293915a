/*
 * Reads the host app's manifest meta-data through the application context that activation
 * records. Values come back as text, so the gid 1024, which the manifest stores as an int, is
 * returned as "1024"; a missing key gives null.
 */
package com.zc.jwxsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public final class AppInfoUtils {
    public WeakReference contextRef;

    public String getValue(String key) {
        Context context = (Context) contextRef.get();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("meta-data " + key + ": " + e.getMessage());
            return null;
        }
    }
}
