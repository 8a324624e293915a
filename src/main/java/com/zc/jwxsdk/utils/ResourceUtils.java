/*
 * Finds the host app's resources by type and name, so the SDK needs no generated R class; 0 means
 * no such resource.
 */
package com.zc.jwxsdk.utils;

import android.content.Context;

public abstract class ResourceUtils {
    public static int getResId(String type, String name) {
        Context context = (Context) AppLinks.instance.contextRef.get();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
