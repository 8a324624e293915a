/*
 * Holds one global static flag, which is false until something assigns it.
 */
package com.zc.jwxsdk.config;

public abstract class SdkConfig {
    public static boolean enabled;
}
