/*
 * Holds the one SdkManager, created when this class loads and shared by every observer and task.
 */
package com.zc.jwxsdk.manager;

public abstract class SdkHolder {
    public static final SdkManager instance = new SdkManager();
}
