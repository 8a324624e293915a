/*
 * Holds the one AppInfoUtils, which carries the application context.
 */
package com.zc.jwxsdk.utils;

public abstract class AppLinks {
    public static final AppInfoUtils instance = new AppInfoUtils();
}
