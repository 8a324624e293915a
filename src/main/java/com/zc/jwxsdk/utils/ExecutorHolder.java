/*
 * The SDK's pool for background work such as device activation.
 */
package com.zc.jwxsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolder {
    public final ExecutorService executor = Executors.newCachedThreadPool();
}
