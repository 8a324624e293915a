/*
 * Plays Unity's part for the tests: starts the app from SplashActivity against the SDK server
 * stand-in, opens the GameActivity it starts, registers the reply callback, sends commands and
 * reads the replies that reach UnityPlayer.UnitySendMessage. Before each test it puts the SDK's
 * process-wide state back to a fresh start; after it, the test's last requests may end.
 */
package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.server.SdkServer;
import com.zc.jwxsdk.ui.activity.JWXUserActivity;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.AppLinks;
import com.zc.jwxsdk.utils.CacheHolder;
import com.zc.jwxsdk.utils.ExecutorHolder;
import com.zc.jwxsdk.utils.ExecutorHolderB;
import com.zc.jwxsdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.BooleanSupplier;

public abstract class GameHarness {
    protected static final String UNITY_OBJECT = "SDKManager";
    protected static final String UNITY_METHOD = "OnSdkReply";
    protected static final String ADULT_ID = "11010119900307123X";
    protected static final String MINOR_ID = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";

    protected final SdkServer server = SdkServer.get();
    private int repliesRead;

    @Before
    public void freshSdk() {
        server.reset();
        SdkManager sdk = SdkHolder.instance;
        sdk.contextRef = null;
        sdk.activityRef = null;
        sdk.uid = null;
        sdk.roleInfo = null;
        sdk.initCallback = null;
        sdk.loginCallback = null;
        sdk.payCallback = null;
        sdk.heartbeatTask = null;
        sdk.retryCount = 1;
        sdk.resumeCount = 0;
        sdk.floatViewController = null;
        sdk.tipsDialog = null;
        SdkManager.tapLogin = false;
        SdkManager.loggedIn = false;
        SdkManager.initialized = false;
        SdkManager.lastAdTime = 0;
        SdkManager.adConfig = null;
        AdSwitches.adClosed = 0;
        AdSwitches.tapEnabled = false;
        AdSwitches.floatEnabled = false;
        AdSwitches.floatUrl = null;
        AdSwitches.floatIcon = null;
        AppLinks.instance.contextRef = null;
        CacheHolder.instance.map.clear();
        if (DbManager.instance != null) {
            DbManager.instance.helper.close();
        }
        DbManager.instance = null;
        AppContainer container = AppContainer.instance;
        if (container.executorHolder.executor.isShutdown()) {
            container.executorHolder = new ExecutorHolder();
            container.executorHolderB = new ExecutorHolderB();
        }
    }

    /** Lets the test's last requests end before the next test starts. */
    @After
    public void endRequests() {
        settle();
    }

    /** Launches SplashActivity and runs its 2 s splash. */
    protected SplashActivity launchSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** A second run: the guide was agreed before; the splash starts the game, which is opened. */
    protected GameActivity startGame() {
        prefs().edit().putBoolean("is_agree", true).commit();
        launchSplash();
        return openGame();
    }

    protected GameActivity openGame() {
        GameActivity game = open(GameActivity.class);
        GameActivity.RegisterSDKCallBack(UNITY_OBJECT, UNITY_METHOD);
        return game;
    }

    /**
     * Logs a new certified adult account in from Unity's login command through the login screen;
     * returns the login reply's data.
     */
    protected JSONObject login(String account, String password) throws Exception {
        return login(account, password, ADULT_ID);
    }

    /** The same for an account certified with the given ID number. */
    protected JSONObject login(String account, String password, String idNumber) throws Exception {
        server.createAccount(account, password, idNumber);
        GameActivity.SendRSDKCmd("sdkcmd_login", "");
        View screen = open(JWXUserActivity.class).getWindow().getDecorView();
        type(screen, "sdk_et_account", account);
        type(screen, "sdk_et_password", password);
        click(screen, "sdk_btn_login");
        JSONObject reply = reply("sdkcmd_login");
        assertEquals("success", reply.getString("code"));
        return new JSONObject(reply.getString("data"));
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jwx_sdk_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Runs the main looper until the condition holds, waiting for request threads in between; its
     * clock moves on as long as the wait.
     */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Lets running requests finish and their replies be handled. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the next Unity reply, which must be for cmd. */
    protected JSONObject reply(String cmd) throws Exception {
        await(() -> unityLogs().size() > repliesRead);
        String message = unityLogs().get(repliesRead++).msg;
        assertEquals(UNITY_OBJECT + "." + UNITY_METHOD, message.substring(0, message.indexOf(": ")));
        JSONObject reply = new JSONObject(message.substring(message.indexOf(": ") + 2));
        assertEquals(cmd, reply.getString("cmd"));
        return reply;
    }

    protected int replyCount() {
        return unityLogs().size();
    }

    private static List<ShadowLog.LogItem> unityLogs() {
        return ShadowLog.getLogsForTag("Unity");
    }

    /** Waits for the next started activity, which must be of the given class, and builds it. */
    protected static <T extends Activity> T open(Class<T> cls) {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static View view(View root, String id) {
        return root.findViewById(ResourceUtils.getResId("id", id));
    }

    protected static void click(View root, String id) {
        view(root, id).performClick();
    }

    protected static void type(View root, String id, String text) {
        ((TextView) view(root, id)).setText(text);
    }
}
