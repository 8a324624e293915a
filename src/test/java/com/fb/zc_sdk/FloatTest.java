/*
 * Drives the SDK's floating button the way a player would: after init and login it finds the float
 * among the window manager's root views and sends it synthetic touches. It checks the float's
 * place, the drop area, the hide prompt, the web page a tap opens with its jwx bridge, and whether
 * the float comes back when the game resumes. The helpers treat a layout's x and y as offsets from
 * the screen centre, so they add half the display size to get raw touch points. Each test starts
 * through startAndLogin, and the harness resets SDK state before every test.
 */
package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zc.jwxsdk.js.JsBridge;
import com.zc.jwxsdk.ui.activity.JWXFloatHideActivity;
import com.zc.jwxsdk.ui.activity.JWXFloatWebActivity;
import com.zc.jwxsdk.ui.view.floatview.widget.SdkFloatButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FloatTest extends GameHarness {
    /**
     * Display size taken from system resources; drag start points and the expected edge snap at
     * WIDTH / 2 depend on it.
     */
    private static final int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    private static final int HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    /**
     * Set by startAndLogin; the resume test pauses and resumes this activity.
     */
    private GameActivity game;

    /** Starts the game, runs init with the server's float switch as it is, and logs player1 in. */
    private void startAndLogin() throws Exception {
        game = startGame();
        GameActivity.SendRSDKCmd("sdkcmd_init", "");
        // Takes the init reply off the queue, because reply reads replies strictly in order and
        // login then expects its own reply next.
        reply("sdkcmd_init");
        login("player1", "secret123");
    }

    /** The window content of the given type the SDK added, or null. */
    private static View window(Class<? extends View> type) {
        // Returns the first root view of the type, so if two such windows were open only one would
        // be seen.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    private static View floatView() {
        return window(SdkFloatButton.FloatView.class);
    }

    private static WindowManager.LayoutParams place(View view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    /** Dispatches a touch to the view; (x, y) is also its raw screen point. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is not used after dispatch, so it goes back to the pool.
        event.recycle();
    }

    /** Drags the float from its centre on screen to (x, y) and lets it go there. */
    private static void drag(View view, float x, float y) {
        // Example: with a 480-pixel-wide display and a placement x of 100, the finger goes down at
        // 340.
        float fromX = WIDTH / 2f + place(view).x;
        float fromY = HEIGHT / 2f + place(view).y;
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void floatShowsAfterLoginWithHalvedServerIconOnceItLoads() throws Exception {
        // With the switch off at the first init the login shows no float; the test then logs out,
        // turns the switch on and runs init again so the new config is loaded before player2 logs
        // in.
        server.floatEnabled = false;
        startAndLogin();
        assertNull(floatView());
        GameActivity.SendRSDKCmd("sdkcmd_loginOut", "");
        reply("sdkcmd_loginOut");
        server.floatEnabled = true;
        GameActivity.SendRSDKCmd("sdkcmd_init", "");
        reply("sdkcmd_init");

        // Timed from before the login, so the 3 s bound covers both the login and the icon load.
        long start = System.currentTimeMillis();
        login("player2", "secret123");
        View button = floatView();
        assertNotNull(button);
        // The float's context is the game activity itself.
        assertEquals(game, button.getContext());
        ImageView logo = (ImageView) ((ViewGroup) button).getChildAt(0);
        // The icon arrives asynchronously, so the test polls until the drawable holds a bitmap.
        await(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap() != null);
        assertTrue(System.currentTimeMillis() - start < 3000);
        Bitmap half = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // The shown bitmap's width, height and top-left ARGB pixel must match exactly.
        assertEquals(24, half.getWidth());
        assertEquals(48, half.getHeight());
        assertEquals(0xFF2196F3, half.getPixel(0, 0));
    }

    @Test
    public void draggedFloatShowsDropAreaThenPullsOverToTheEdgeAndKeepsItsPlace() throws Exception {
        startAndLogin();
        View button = floatView();
        int startX = place(button).x;
        int startY = place(button).y;
        float fromX = WIDTH / 2f + startX;
        float fromY = HEIGHT / 2f + startY;
        // A move of +200, -60 must shift the placement by exactly that much, so the float follows
        // the finger one to one.
        touch(button, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(button, MotionEvent.ACTION_MOVE, fromX + 200, fromY - 60);
        assertEquals(startX + 200, place(button).x);
        assertEquals(startY - 60, place(button).y);
        // While dragging, a separate TextView window shows the drop-area label.
        assertEquals("拖到此处隐藏", ((TextView) window(TextView.class)).getText().toString());

        // A release away from the drop area removes the label window and starts no activity, so a
        // drag is never taken for a tap.
        touch(button, MotionEvent.ACTION_UP, fromX + 200, fromY - 60);
        assertNull(window(TextView.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // x snaps to the edge at WIDTH / 2 while y stays where it was dropped; example: a 480-wide
        // display gives x = 240.
        assertEquals(WIDTH / 2, place(button).x);
        assertEquals(startY - 60, place(button).y);
        // The snapped place is saved as floatX and floatY in jwx_sdk_prefs.
        assertEquals(WIDTH / 2, prefs().getInt("floatX", 0));
        assertEquals(startY - 60, prefs().getInt("floatY", 0));

        GameActivity.SendRSDKCmd("sdkcmd_loginOut", "");
        reply("sdkcmd_loginOut");
        // Logout removes the float, and the next login shows it again at the saved place.
        assertNull(floatView());
        login("player2", "secret123");
        assertEquals(WIDTH / 2, place(floatView()).x);
        assertEquals(startY - 60, place(floatView()).y);
    }

    @Test
    public void droppedInTheDropAreaAsksToHideThenCancelKeepsAndConfirmHides() throws Exception {
        startAndLogin();
        // A drop at the bottom centre, 20 pixels above the screen's lower edge, is inside the drop
        // area and starts the hide prompt.
        drag(floatView(), WIDTH / 2f, HEIGHT - 20);
        JWXFloatHideActivity ask = open(JWXFloatHideActivity.class);
        click(ask.getWindow().getDecorView(), "sdk_btn_floatHideCancel");
        assertTrue(ask.isFinishing());
        assertNotNull(floatView());
        // Cancel leaves the saved place in prefs, so floatY is still non-zero.
        assertTrue(prefs().getInt("floatY", 0) != 0);

        drag(floatView(), WIDTH / 2f, HEIGHT - 20);
        ask = open(JWXFloatHideActivity.class);
        click(ask.getWindow().getDecorView(), "sdk_btn_floatHideConfirm");
        assertTrue(ask.isFinishing());
        assertNull(floatView());
        // Confirm stores 0 for both keys; the default of -1 tells a stored 0 apart from a missing
        // key.
        assertEquals(0, prefs().getInt("floatX", -1));
        assertEquals(0, prefs().getInt("floatY", -1));
    }

    /** Taps the float and returns the jwx bridge of the page it opens. */
    private JsBridge openPage() {
        View button = floatView();
        // A down and an up at the same point with no move in between count as a tap.
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        JWXFloatWebActivity page = open(JWXFloatWebActivity.class);
        ShadowWebView web = shadowOf((WebView) view(page.getWindow().getDecorView(), "sdk_float_web"));
        // The page URL is the float URL that init loaded from the server.
        assertEquals(server.baseUrl() + "float/index.html", web.getLastLoadedUrl());
        // The page's bridge is registered under the name jwx.
        return (JsBridge) web.getJavascriptInterface("jwx");
    }

    @Test
    public void tapOpensFloatPageWhoseBridgeServesThePage() throws Exception {
        startAndLogin();
        JsBridge bridge = openPage();
        long tapped = System.currentTimeMillis();
        JSONObject info = new JSONObject(bridge.getSdkInfo());
        assertEquals(1024, info.getInt("sdk_gid"));
        // adv_id and user_token are compared with the values stored in the prefs file.
        assertEquals(prefs().getString("adv_id", null), info.getString("sdk_adv_id"));
        assertEquals("c7e1f0a24b9d4e6a", info.getString("sdk_clientKey"));
        assertEquals(prefs().getString("user_token", null), info.getString("user_token"));
        assertEquals("1001", info.getString("user_id"));
        assertEquals(WIDTH, info.getInt("screen_width"));

        String open = "{\"url\":\"https://example.com/news\"}";
        // With no app able to handle https VIEW intents, outWeb starts nothing; once a browsable
        // https filter is registered, the same call starts the browser.
        bridge.outWeb(open);
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, filter);
        bridge.outWeb(open);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());

        bridge.closeWeb();
        // closeWeb finishes the page's activity.
        await(bridge.activity::isFinishing);

        await(() -> System.currentTimeMillis() > tapped + 1000); // a tap within 1 s of the last is dropped
        bridge = openPage();
        // Logout from the page sends Unity a successful loginOut reply, closes the page and
        // removes the float.
        bridge.logout();
        assertEquals("success", reply("sdkcmd_loginOut").getString("code"));
        await(bridge.activity::isFinishing);
        assertNull(floatView());

        login("player2", "secret123");
        bridge = openPage();
        // hideFloat closes the page and also removes the float.
        bridge.hideFloat();
        await(bridge.activity::isFinishing);
        assertNull(floatView());
    }

    private void leaveAndReturn() {
        // Pause followed by resume, the same as leaving the game and coming back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(game);
    }

    @Test
    public void resumedGameShowsFloatAgainOnlyWhileTheHintPrefIsOn() throws Exception {
        startAndLogin();
        // Once the player confirms hiding, a resume leaves the float hidden.
        drag(floatView(), WIDTH / 2f, HEIGHT - 20);
        click(open(JWXFloatHideActivity.class).getWindow().getDecorView(), "sdk_btn_floatHideConfirm");
        leaveAndReturn();
        assertNull(floatView());

        // commit writes the flag synchronously, so the next resume already sees it and shows the
        // float again.
        prefs().edit().putBoolean("pref_turn_off_action_hint", true).commit();
        leaveAndReturn();
        assertNotNull(floatView());

        // After logout, not even a resume with the flag on brings the float back.
        GameActivity.SendRSDKCmd("sdkcmd_loginOut", "");
        reply("sdkcmd_loginOut");
        assertNull(floatView());
        leaveAndReturn();
        assertNull(floatView());
    }
}
