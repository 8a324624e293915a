/*
 * Shows the SDK's splash screen and, when it ends, opens GameActivity and finishes itself so the
 * back key cannot return to the splash.
 */
package com.fb.zc_sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zc.jwxsdk.ui.activity.JWXSplashActivity;

public class SplashActivity extends JWXSplashActivity {

    @Override
    public void onSplashFinish() {
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSplashBefore(Context context, Bundle bundle) {

    }
}
