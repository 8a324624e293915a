/*
 * Feature checks that depend on which optional libraries the game ships.
 */
package com.zc.jwxsdk.utils;

public abstract class SdkUtils {
    /**
     * One-key login is off when its library is not on the class path.
     */
    public static boolean isShanyanDisabled() {
        return !ClassUtils.isClassPresent("com.chuanglan.shanyan_sdk.OneKeyLoginManager");
    }
}
