/*
 * Sends Unity commands through GameActivity.SendRSDKCmd and checks their replies, the SDK's static
 * state and the UI that results. It covers init activating the device and loading config, init
 * failing when the server refuses the client key, the device-info JSON, custom calls made by
 * method name, and the exit dialog with both of its buttons. Replies are read one after another
 * through the harness, so each test reads them in the order the commands were sent.
 */
package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.ui.dialog.JWXTipsDialog;
import com.zc.jwxsdk.utils.AppContainer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class GameCommandsTest extends GameHarness {

    @Test
    public void initActivatesDeviceAndLoadsConfig() throws Exception {
        startGame();
        GameActivity.SendRSDKCmd("sdkcmd_init", "");

        JSONObject reply = reply("sdkcmd_init");
        assertEquals("success", reply.getString("code"));
        assertEquals("", reply.getString("data"));
        // Activation stores an adv id beginning with adv_ in the prefs file.
        assertTrue(prefs().getString("adv_id", "").startsWith("adv_"));
        assertTrue(SdkManager.initialized);
        // The config switches and the ad app id come from the init response.
        assertTrue(AdSwitches.floatEnabled);
        assertEquals(server.baseUrl() + "float/index.html", AdSwitches.floatUrl);
        assertTrue(AdSwitches.tapEnabled);
        assertEquals("5001234", SdkManager.adConfig.app_id);

        // A second init with the server's advIds switch off must still reply success.
        server.advIds = false;
        GameActivity.SendRSDKCmd("sdkcmd_init", "");
        assertEquals("success", reply("sdkcmd_init").getString("code"));
    }

    @Test
    public void initFailsAfterRetriesWhenActivationIsRefused() throws Exception {
        startGame();
        // Set after startGame, so the SDK's client key no longer matches and activation is
        // refused.
        server.clientKey = "another-key";
        GameActivity.SendRSDKCmd("sdkcmd_init", "");

        assertEquals("fail", reply("sdkcmd_init").getString("code"));
        assertFalse(SdkManager.initialized);
        // The latest toast shows the refusal message.
        assertEquals("client_key错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoRepliesDeviceJson() throws Exception {
        startGame();
        GameActivity.SendRSDKCmd("sdkcmd_getDeviceInfo", "");

        JSONObject reply = reply("sdkcmd_getDeviceInfo");
        assertEquals("success", reply.getString("code"));
        JSONObject device = new JSONObject(reply.getString("data"));
        // These values come from Robolectric's emulated device.
        assertEquals("robolectric", device.getString("brand"));
        assertEquals(160, device.getInt("dpi"));
        assertEquals("unknown", device.getString("device_serial"));
        assertTrue(device.has("ram") && device.has("connection_type") && device.has("mobile_operator"));
    }

    @Test
    public void customCallReachesPublicMethodsByName() {
        startGame();
        // An unknown funcName does nothing visible: once pending work has settled, no dialog has
        // appeared.
        GameActivity.SendRSDKCmd("sdkcmd_callCustomFunc", "{\"funcName\":\"noSuchFunc\",\"funcParams\":\"\"}");
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        // funcParams is sent as a quoted JSON string; calling playerAD before login only shows a
        // toast.
        GameActivity.SendRSDKCmd("sdkcmd_callCustomFunc", "{\"funcName\":\"playerAD\",\"funcParams\":"
                + JSONObject.quote(AD_PARAMS) + "}");
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        GameActivity.SendRSDKCmd("sdkcmd_callCustomFunc", "{\"funcName\":\"onBackPressed\",\"funcParams\":\"\"}");
        // onBackPressed called by name opens the tips dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof JWXTipsDialog);
        // No custom call sends a reply back to Unity.
        assertEquals(0, replyCount());
    }

    @Test
    public void exitDialogCancelKeepsGameAndConfirmEndsProcess() {
        GameActivity game = startGame();
        GameActivity.SendRSDKCmd("sdkcmd_exit", "");
        await(() -> ShadowDialog.getLatestDialog() instanceof JWXTipsDialog);
        JWXTipsDialog dialog = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗！", dialog.tvTipsContent.getText().toString());
        // The cancel button closes the dialog and leaves the game running.
        click(dialog.getWindow().getDecorView(), "sdk_btn_tipsDisagreed");
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        // Pressing back opens a new tips dialog, so the test waits until the latest dialog is no
        // longer the old one.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        JWXTipsDialog again = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        // Turns System.exit into a SecurityException that carries the status; checkPermission does
        // nothing, so every other check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            click(again.getWindow().getDecorView(), "sdk_btn_tipsAgreed");
            fail("the process should have ended");
        } catch (SecurityException e) {
            // Confirm ends the process with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so that no later code runs under this manager.
            System.setSecurityManager(null);
        }
        // The executor is shut down before exit; the harness makes a new one before the next test.
        assertTrue(AppContainer.instance.executorHolder.executor.isShutdown());
    }

    /**
     * Role and order fields for the playerAD call, sent as funcParams.
     */
    static final String AD_PARAMS = "{\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"勇者\","
            + "\"productId\":\"ad1\",\"productName\":\"双倍奖励\",\"orderId\":\"cp-ad-1\",\"currency\":\"CNY\",\"extra\":\"\"}";
}
