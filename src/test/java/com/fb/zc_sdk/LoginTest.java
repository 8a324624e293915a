/*
 * Drives the SDK's login screens end to end under Robolectric. Each test starts the game, sends a
 * command string through GameActivity.SendRSDKCmd, opens the JWXUserActivity that the command
 * launches, and works its views by resource name with the harness helpers type, click and view.
 * The harness's fake server holds accounts, SMS codes and the play-time rules for minors. Each
 * test checks the JSON reply the game receives for the command, along with toasts, dialogs, saved
 * preferences and the user_info table. Main-looper time is moved by hand with idleFor to reach the
 * timed notices for minors.
 */
package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.ui.activity.JWXUserActivity;
import com.zc.jwxsdk.ui.dialog.JWXTipsDialog;
import com.zc.jwxsdk.ui.view.floatview.AttachViewController;
import com.zc.jwxsdk.utils.decrypt.Decryptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GameHarness {

    /**
     * Sending the login command launches the user activity, and open(JWXUserActivity.class) hands
     * that activity to the test so it can drive it.
     */
    private JWXUserActivity openLogin() {
        GameActivity.SendRSDKCmd("sdkcmd_login", "");
        return open(JWXUserActivity.class);
    }

    /**
     * Lookups start from the window's decor view, so any page of the activity can be reached by
     * resource name.
     */
    private static View screen(JWXUserActivity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void accountLoginRepliesUidAndSessionAndKeepsTheUser() throws Exception {
        startGame();
        server.createAccount("player1", "secret123", ADULT_ID);
        JWXUserActivity activity = openLogin();
        View screen = screen(activity);
        assertEquals(View.VISIBLE, activity.getLoginMainView().getVisibility());
        type(screen, "sdk_et_account", "player1");
        type(screen, "sdk_et_password", "secret123");
        click(screen, "sdk_btn_login");
        // The loading dialog must show after the first tap. The second tap comes while the dialog
        // is still up. The test then reads one login reply and expects the dialog to be gone.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        click(screen, "sdk_btn_login");

        // data is a JSON string inside the reply, so it is parsed a second time. The test expects
        // uid 1001 for the account the server has just created.
        JSONObject data = new JSONObject(reply("sdkcmd_login").getString("data"));
        assertEquals("1001", data.getString("uid"));
        assertFalse(data.getString("sessionId").isEmpty());
        assertFalse(loading.isShowing());
        assertTrue(activity.isFinishing());
        // A successful login also keeps the user: the uid and token go to shared preferences, and
        // the user name goes to user_info. The name is stored encrypted, so it is read back
        // through Decryptor.
        assertEquals("1001", prefs().getString("user_uid", ""));
        assertFalse(prefs().getString("user_token", "").isEmpty());
        try (Cursor row = DbManager.instance.helper.query("select username from user_info", null)) {
            row.moveToFirst();
            assertEquals("player1", Decryptor.decrypt(row.getString(0)));
        }
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsWrongPassword() throws Exception {
        startGame();
        server.createAccount("player1", "secret123", ADULT_ID);
        JWXUserActivity activity = openLogin();
        View screen = screen(activity);
        type(screen, "sdk_et_account", "player1");
        click(screen, "sdk_btn_login");
        // With only the account typed, the empty password is caught on the client with a toast
        // ("password cannot be empty"). After settling, no reply has reached the game.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, replyCount());

        type(screen, "sdk_et_password", "wrong-password");
        click(screen, "sdk_btn_login");
        // A wrong password does reach the game, as a fail reply, with a wrong-password toast. The
        // activity stays open and SdkManager is not marked as logged in.
        assertEquals("fail", reply("sdkcmd_login").getString("code"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(SdkManager.loggedIn);
    }

    @Test
    public void registerFromLoginViewLogsTheNewAccountIn() throws Exception {
        startGame();
        // Real-person certification is turned off on the server, so registering leads straight to
        // a login reply with no real-name page.
        server.disableRealPersonCert = true;
        JWXUserActivity activity = openLogin();
        View screen = screen(activity);
        click(screen, "sdk_tv_toRegister");
        assertEquals(View.VISIBLE, activity.getAccountRegisterView().getVisibility());
        // Pressing back on the register page returns to the login page rather than closing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.getAccountRegisterView().getVisibility());
        assertEquals(View.VISIBLE, activity.getLoginMainView().getVisibility());

        click(screen, "sdk_tv_toRegister");
        type(screen, "sdk_et_regAccount", "newbie");
        type(screen, "sdk_et_regPassword", "pass1234");
        click(screen, "sdk_btn_register");
        assertEquals("1001", new JSONObject(reply("sdkcmd_login").getString("data")).getString("uid"));
    }

    @Test
    public void minorIsCertifiedThenGetsPlayTimeNotices() throws Exception {
        startGame();
        // A null id number leaves the account uncertified. The login therefore goes on to a second
        // user activity of the real-name type.
        server.createAccount("kid", "secret123", null);
        View screen = screen(openLogin());
        type(screen, "sdk_et_account", "kid");
        type(screen, "sdk_et_password", "secret123");
        click(screen, "sdk_btn_login");

        JWXUserActivity realName = open(JWXUserActivity.class);
        assertEquals(JWXUserActivity.TYPE_REAL_NAME, realName.getIntent().getIntExtra("type", -1));
        assertEquals(View.VISIBLE, realName.getRealNameView().getVisibility());
        type(screen(realName), "sdk_et_realName", "小明");
        type(screen(realName), "sdk_et_idNumber", MINOR_ID);
        click(screen(realName), "sdk_btn_realName");
        // Certifying with MINOR_ID completes the pending login with a success reply.
        assertEquals("success", reply("sdkcmd_login").getString("code"));

        // After 1500 seconds of main-looper time, the pre-notice dialog says 5 minutes are left
        // and shows only the return-to-game button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1500));
        JWXTipsDialog notice = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.tvTipsContent.getText().toString().contains("还剩5分钟"));
        assertEquals("返回游戏", notice.btnAgreed.getText().toString());
        assertEquals(View.GONE, notice.btnDisAgreed.getVisibility());

        // 300 seconds later, 1800 seconds in all, the time-up dialog for the health-protection
        // period replaces the notice and shows both buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        JWXTipsDialog timeUp = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertFalse(notice.isShowing());
        assertTrue(timeUp.tvTipsContent.getText().toString().contains("健康保护时段"));
        assertEquals(View.VISIBLE, timeUp.btnDisAgreed.getVisibility());
        // Agreeing on the time-up dialog logs the minor out. The game gets a loginOut reply and
        // SdkManager.loggedIn is cleared.
        click(timeUp.getWindow().getDecorView(), "sdk_btn_tipsAgreed");
        assertEquals("success", reply("sdkcmd_loginOut").getString("code"));
        assertFalse(SdkManager.loggedIn);
    }

    @Test
    public void fastLoginUsesStoredTokenAndCanSwitchAccount() throws Exception {
        startGame();
        // After a login the token is stored, so the next login command opens the fast-login type,
        // which shows the stored account name.
        login("player1", "secret123");
        JWXUserActivity activity = openLogin();
        assertEquals(JWXUserActivity.TYPE_FAST_LOGIN, activity.getIntent().getIntExtra("type", -1));
        View screen = screen(activity);
        assertEquals(View.VISIBLE, view(screen, "sdk_view_fastLogin").getVisibility());
        assertEquals("player1", ((TextView) view(screen, "sdk_tv_fastAccount")).getText().toString());
        // Switch account leaves fast login for the normal login page. A fresh login activity still
        // offers fast login, and its button logs in as uid 1001.
        click(screen, "sdk_tv_switchAccount");
        assertEquals(View.VISIBLE, activity.getLoginMainView().getVisibility());

        JWXUserActivity again = openLogin();
        click(screen(again), "sdk_btn_fastLogin");
        assertEquals("1001", new JSONObject(reply("sdkcmd_login").getString("data")).getString("uid"));
    }

    @Test
    public void forgotPasswordChangesItBySmsCode() throws Exception {
        startGame();
        // The account name is a phone number, so the SMS codes for the reset go to it.
        server.createAccount("13812345678", "oldpass12", ADULT_ID);
        JWXUserActivity activity = openLogin();
        View screen = screen(activity);
        click(screen, "sdk_tv_forgetPwd");
        assertEquals(View.VISIBLE, activity.getForgetPwdView().getVisibility());
        type(screen, "sdk_et_forgetPhone", "13812345678");
        click(screen, "sdk_tv_sendSmsPwd");
        TextView send = (TextView) view(screen, "sdk_tv_sendSmsPwd");
        // The send button is disabled during its countdown and its label ends with the seconds
        // suffix. A tap during the countdown must not issue a new code, so the server's code stays
        // the same.
        await(() -> !send.isEnabled());
        String code = server.smsCode("13812345678");
        assertTrue(send.getText().toString().endsWith("秒后获取"));
        click(screen, "sdk_tv_sendSmsPwd");
        settle();
        assertEquals(code, server.smsCode("13812345678"));

        type(screen, "sdK_et_forgetSmsCode", code);
        type(screen, "sdk_et_newPwd", "newpass34");
        click(screen, "sdk_btn_updatePwd");
        // A successful change returns to the login page with a password-changed toast.
        await(() -> activity.getForgetPwdView().getVisibility() == View.GONE);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.getLoginMainView().getVisibility());

        // A new code is requested on the first activity, but a second activity uses it to set
        // newpass56. Logging in with newpass34 then fails and newpass56 succeeds, so the latest
        // change wins.
        click(screen, "sdk_tv_forgetPwd");
        click(screen, "sdk_tv_sendSmsPwd");
        await(() -> server.smsCode("13812345678") != null);
        JWXUserActivity other = openLogin();
        click(screen(other), "sdk_tv_forgetPwd");
        type(screen(other), "sdk_et_forgetPhone", "13812345678");
        type(screen(other), "sdK_et_forgetSmsCode", server.smsCode("13812345678"));
        type(screen(other), "sdk_et_newPwd", "newpass56");
        click(screen(other), "sdk_btn_updatePwd");
        await(() -> other.getForgetPwdView().getVisibility() == View.GONE);

        type(screen, "sdk_et_account", "13812345678");
        type(screen, "sdk_et_password", "newpass34");
        click(screen, "sdk_btn_login");
        assertEquals("fail", reply("sdkcmd_login").getString("code"));
        type(screen, "sdk_et_password", "newpass56");
        click(screen, "sdk_btn_login");
        assertEquals("success", reply("sdkcmd_login").getString("code"));
    }

    @Test
    public void tapLoginAndItsLogout() throws Exception {
        startGame();
        server.disableRealPersonCert = true;
        // Init is sent and its reply read first. After that, the test expects the tap login button
        // to be visible on the login page.
        GameActivity.SendRSDKCmd("sdkcmd_init", "");
        reply("sdkcmd_init");
        View screen = screen(openLogin());
        assertEquals(View.VISIBLE, view(screen, "sdk_btn_tapLogin").getVisibility());
        click(screen, "sdk_btn_tapLogin");
        assertEquals("success", reply("sdkcmd_login").getString("code"));

        GameActivity.SendRSDKCmd("sdkcmd_loginOut", "");
        assertEquals("success", reply("sdkcmd_loginOut").getString("code"));
        // Logging out after a tap login also writes the tap-logout-succeeded message under the
        // JWXSdk log tag.
        assertTrue(ShadowLog.getLogsForTag("JWXSdk").stream().anyMatch(l -> l.msg.equals("tap登出成功")));
    }

    @Test
    public void oneKeyLoginByLineNumberOrBackToLogin() throws Exception {
        startGame();
        server.disableRealPersonCert = true;
        View screen = screen(openLogin());
        // Without a line number or the phone-state permission, one-key login ends on the user
        // activity again. Once both are set on the shadows, a fresh attempt logs in as uid 1001.
        click(screen, "sdk_btn_oneKeyLogin");
        open(JWXUserActivity.class);

        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("13900001111");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        click(screen(openLogin()), "sdk_btn_oneKeyLogin");
        assertEquals("1001", new JSONObject(reply("sdkcmd_login").getString("data")).getString("uid"));
    }

    @Test
    public void contactDialogOpensFromLoginView() {
        startGame();
        click(screen(openLogin()), "sdk_tv_contact");
        JWXTipsDialog contact = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(contact.isShowing());
        // The contact dialog shows fixed text, and agreeing simply dismisses it.
        assertEquals("联系客服！123321312", contact.tvTipsContent.getText().toString());
        click(contact.getWindow().getDecorView(), "sdk_btn_tipsAgreed");
        assertFalse(contact.isShowing());
    }

    @Test
    public void logoutClearsUserOnceAndReplies() throws Exception {
        startGame();
        login("player1", "secret123");
        // A float view controller is set first, so the logout can be seen to clear it.
        SdkHolder.instance.floatViewController = new AttachViewController();
        GameActivity.SendRSDKCmd("sdkcmd_loginOut", "");
        assertEquals("success", reply("sdkcmd_loginOut").getString("code"));
        // Logout stores empty strings rather than removing the keys. A removed key would come back
        // as the null default instead.
        assertEquals("", prefs().getString("user_token", null));
        assertEquals("", prefs().getString("user_uid", null));
        assertNull(SdkHolder.instance.floatViewController);

        // A second logout is sent after the user is already cleared. After settling, the test pins
        // the reply count at two.
        GameActivity.SendRSDKCmd("sdkcmd_loginOut", "");
        settle();
        assertEquals(2, replyCount());
    }

    @Test
    public void minorWithLessTimeThanTheNoticeIsWarnedAtOnce() throws Exception {
        startGame();
        // 120 seconds is below the 300-second lead between the notice and the time-up in the
        // earlier test, so the notice shows at login. After those 120 seconds the time-up dialog
        // appears, with switch account as its button.
        server.minorLeftSeconds = 120;
        login("kid", "secret123", MINOR_ID);
        JWXTipsDialog notice = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("返回游戏", notice.btnAgreed.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("切换账号", ((JWXTipsDialog) ShadowDialog.getLatestDialog()).btnAgreed.getText().toString());
    }

    @Test
    public void minorTimeUpShowsWithoutPreNoticeOrPhraseAndStopsALoginWithNoTimeLeft() throws Exception {
        startGame();
        // With no pre-notice, the first dialog after 60 seconds is the time-up one, and its text
        // is the server's message exactly as given.
        server.minorPreNotify = false;
        server.minorLeftSeconds = 60;
        server.minorLeftMsg = "您当前为未成年账号，今日游戏时间已用完。";
        login("kid", "secret123", MINOR_ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        JWXTipsDialog timeUp = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals(server.minorLeftMsg, timeUp.tvTipsContent.getText().toString());
        click(timeUp.getWindow().getDecorView(), "sdk_btn_tipsAgreed");
        assertEquals("success", reply("sdkcmd_loginOut").getString("code"));

        // With no time left, a new login is stopped by a dialog offering switch account. The await
        // skips timeUp, which may still be the latest dialog.
        server.minorLeftSeconds = 0;
        View screen = screen(openLogin());
        type(screen, "sdk_et_account", "kid");
        type(screen, "sdk_et_password", "secret123");
        click(screen, "sdk_btn_login");
        await(() -> ShadowDialog.getLatestDialog() instanceof JWXTipsDialog && ShadowDialog.getLatestDialog() != timeUp);
        assertEquals("切换账号", ((JWXTipsDialog) ShadowDialog.getLatestDialog()).btnAgreed.getText().toString());
        settle();
        assertEquals(2, replyCount());
    }

    @Test
    public void forgotPasswordRefusesBadPhoneAndWeakPassword() {
        startGame();
        JWXUserActivity activity = openLogin();
        View screen = screen(activity);
        click(screen, "sdk_tv_forgetPwd");
        // A five-digit phone number fails the client's phone check before any SMS is sent.
        type(screen, "sdk_et_forgetPhone", "12345");
        click(screen, "sdk_tv_sendSmsPwd");
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        type(screen, "sdk_et_forgetPhone", "13812345678");
        type(screen, "sdK_et_forgetSmsCode", "123456");
        // A letters-only password breaks the rule of 8 to 16 letters plus digits, so the
        // forget-password page stays visible.
        type(screen, "sdk_et_newPwd", "onlyletters");
        click(screen, "sdk_btn_updatePwd");
        assertEquals("密码只能由8至16位字母+数字组成", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(View.VISIBLE, activity.getForgetPwdView().getVisibility());
    }
}
