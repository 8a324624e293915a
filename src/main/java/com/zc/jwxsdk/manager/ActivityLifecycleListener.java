/*
 * Registered as application lifecycle callbacks, it ties SDK state to the game's main activity,
 * the one sdkManager.getActivity returns. On resume it may show the float view, and on pause it
 * cancels the heartbeat; pause handling is not limited to the main activity. When the main
 * activity is destroyed, it removes the float, drops the heartbeat, shuts down both executors and
 * exits the process.
 */
package com.zc.jwxsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zc.jwxsdk.ui.view.floatview.AttachViewController;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.ExecutorHolder;
import com.zc.jwxsdk.utils.ExecutorHolderB;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final SdkManager sdkManager;

    public ActivityLifecycleListener(SdkManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger.verbose("onActivityCreated------------------------");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.verbose("onActivityStarted------------------------");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.verbose("onActivityResumed------------------------");
        LocalStore store = LocalStoreHolder.store;
        // The stored flag defaults to false, so the float is shown on resume only after
        // pref_turn_off_action_hint has been saved as true.
        boolean turnOffHint = (Boolean) store.prefs.get("pref_turn_off_action_hint", Boolean.FALSE);
        if (turnOffHint) {
            if (activity == sdkManager.getActivity()) {
                sdkManager.showFloatIfLoggedIn();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.verbose("onActivityPaused------------------------");
        // resumeCount acts as a guard: the heartbeat is cancelled only while the count is 1. The
        // decrement stops later pauses from repeating this until something sets the count back to
        // 1. A pause caused by a configuration change, such as rotation, is skipped so the
        // heartbeat keeps running.
        if (sdkManager.resumeCount == 1 && !activity.isChangingConfigurations()) {
            if (sdkManager.heartbeatTask != null && SdkManager.loggedIn) {
                AppContainer.instance.handlerHolder.handler.removeCallbacks(sdkManager.heartbeatTask);
            }
            sdkManager.resumeCount--;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.verbose("onActivityStopped------------------------");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger.verbose("onActivitySaveInstanceState------------------------");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info("destroy-------------------------");

        Logger.info("destroyActivity = " + activity);
        Logger.info("getActivity() = " + sdkManager.getActivity());

        if (sdkManager.getActivity() != null) {
            if (activity == sdkManager.getActivity()) {
                AttachViewController controller = sdkManager.floatViewController;
                if (controller != null) {
                    controller.hideFloatView();
                    sdkManager.floatViewController = null;
                }

                sdkManager.heartbeatTask = null;

                AppContainer appContainer = AppContainer.instance;
                ExecutorHolder executorHolder = appContainer.executorHolder;
                // Each executor is shut down only when its holder is non-null.
                if (executorHolder != null) {
                    executorHolder.executor.shutdown();
                }
                ExecutorHolderB executorHolderB = appContainer.executorHolderB;
                if (executorHolderB != null) {
                    executorHolderB.executor.shutdown();
                }

                // Ends the whole process once the main activity is destroyed, so no SDK state
                // outlives it.
                System.exit(0);
            }
        }
    }

}
