package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zc.jwxsdk.ui.dialog.JWXProtocolsGuideDialog;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsGuideAndAgreeStartsGame() throws Exception {
        System.setProperty("jwx.api.url", "http://127.0.0.1:1/v9/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) container.getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JWXProtocolsGuideDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (ShadowDialog.getLatestDialog() instanceof JWXProtocolsGuideDialog) {
                dialog = (JWXProtocolsGuideDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourceUtils.getResId("id", "sdk_btn_agreed")).performClick();
        assertEquals(Boolean.TRUE, LocalStoreHolder.store.prefs.get("is_agree", false));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
    }
}
