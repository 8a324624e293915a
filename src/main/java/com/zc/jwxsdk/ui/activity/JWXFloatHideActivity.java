/*
 * Confirmation screen for turning off the floating view, with its layout and click handlers named
 * by resource ids in annotations. Cancel only closes it; confirm hides the float through the
 * shared SdkManager controller, resets stored preferences and then closes.
 */
package com.zc.jwxsdk.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.ui.view.floatview.AttachViewController;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

@Content(value = "jwx_activity_float_hide")
public class JWXFloatHideActivity extends JWXBaseActivity {

    @Click(value = "sdk_btn_floatHideCancel")
    private void cancel(View view) {
        finish();
    }

    @Click(value = "sdk_btn_floatHideConfirm")
    private void confirm(View view) {
        SdkManager sdkManager = SdkHolder.instance;
        AttachViewController floatViewController = sdkManager.floatViewController;
        if (floatViewController != null){
            floatViewController.hideFloatView();
            // Clearing the shared reference leaves no controller behind, and the null check skips
            // hiding when no float is showing.
            sdkManager.floatViewController = null;
        }
        LocalStore localStore = LocalStoreHolder.store;
        localStore.prefs.put("pref_turn_off_action_hint", false);
        // The saved float position is reset to 0,0 along with switching the action hint flag off.
        localStore.prefs.put("floatX", 0);
        localStore.prefs.put("floatY", 0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
