/*
 * Holds the SDK's one local store.
 */
package com.zc.jwxsdk.utils.local;

public abstract class LocalStoreHolder {
    public static final LocalStore store = new LocalStore();
}
