/*
 * Checks the splash start-up. On first run, a protocol guide dialog shows after two seconds of
 * looper time. Agreeing there, or in the tips dialog that follows a disagree, stores is_agree and
 * starts GameActivity. When is_agree is already stored, the guide is skipped.
 */
package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zc.jwxsdk.ui.dialog.JWXProtocolsGuideDialog;
import com.zc.jwxsdk.ui.dialog.JWXTipsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends GameHarness {

    /**
     * The guide shows after a delay, so the helper waits until it is the latest dialog.
     */
    private static JWXProtocolsGuideDialog awaitGuide() {
        await(() -> ShadowDialog.getLatestDialog() instanceof JWXProtocolsGuideDialog);
        return (JWXProtocolsGuideDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstRunShowsGuideAndAgreeStartsGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash image is the first child of the first content view and must hold a bitmap.
        ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JWXProtocolsGuideDialog guide = awaitGuide();
        assertTrue(guide.isShowing());
        click(guide.getWindow().getDecorView(), "sdk_btn_agreed");

        assertTrue(prefs().getBoolean("is_agree", false));
        open(GameActivity.class);
    }

    @Test
    public void secondRunSkipsGuideAndStartsTheGameOnceWhenTurnedMeanwhile() {
        // commit writes the flag synchronously, so it is in place before the splash starts. The
        // activity is recreated, and the game must still start only once, with no further start
        // and no dialog.
        prefs().edit().putBoolean("is_agree", true).commit();
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        openGame();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeShowsTipsWhoseAgreeGoesOn() {
        launchSplash();
        click(awaitGuide().getWindow().getDecorView(), "sdk_btn_disagreed");

        JWXTipsDialog tips = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        String text = tips.tvTipsContent.getText().toString();
        // Characters 30 to 35 of the tips text, six in all, are the Child Protection title.
        assertEquals("《儿童保护》", text.substring(30, 36));
        click(tips.getWindow().getDecorView(), "sdk_btn_tipsAgreed");

        assertTrue(prefs().getBoolean("is_agree", false));
        open(GameActivity.class);
    }
}
