/*
 * A single background thread for work that must run one task at a time.
 */
package com.zc.jwxsdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorHolderB {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
