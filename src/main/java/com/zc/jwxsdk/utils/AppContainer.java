/*
 * Process-wide holder of the main-looper handler that the SDK posts its UI work and timers to, and
 * of the two executors for background work. The executors are shut down when the game exits.
 */
package com.zc.jwxsdk.utils;

import android.os.Handler;
import android.os.Looper;

public final class AppContainer {
    public static final AppContainer instance = new AppContainer();

    public final HandlerHolder handlerHolder = new HandlerHolder();
    public ExecutorHolder executorHolder = new ExecutorHolder();
    public ExecutorHolderB executorHolderB = new ExecutorHolderB();

    public static final class HandlerHolder {
        public final Handler handler = new Handler(Looper.getMainLooper());
    }
}
