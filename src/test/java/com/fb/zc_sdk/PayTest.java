/*
 * Drives the pay flow under Robolectric, starting from a harness login. The pay command with the
 * PAY order opens JWXPayActivity. From there the pay-type list, the confirm button and the cancel
 * controls lead to the web, QR or cancel paths, and each test checks the JSON reply the game gets
 * for its command. An order sits in order_info, counted by orderRows, from confirm until it is
 * settled or dropped. The fake server marks orders paid and records roles and heartbeats. Other
 * tests cover the minor spending limit, the role-info submit and throttled rewarded ads.
 */
package com.fb.zc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.db.UserDbHelper;
import com.zc.jwxsdk.js.JsBridge;
import com.zc.jwxsdk.ui.activity.JWXPayActivity;
import com.zc.jwxsdk.ui.activity.JWXPayWebActivity;
import com.zc.jwxsdk.ui.activity.JWXScanPayActivity;
import com.zc.jwxsdk.ui.dialog.JWXTipsDialog;
import com.zc.jwxsdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends GameHarness {
    /**
     * The order the game sends. order_money 6 is the amount the pay page shows as still to pay.
     */
    private static final String PAY = "{\"server_id\":\"s1\",\"server_name\":\"一区\",\"player_id\":\"r1\",\"player_nick_name\":\"勇者\","
            + "\"product_id\":\"gem60\",\"product_name\":\"60钻石\",\"order_id\":\"cp-1\",\"order_money\":\"6\",\"extra\":\"\"}";
    /**
     * Full role info for the submit command. With submit_type 1, the server records the role under
     * role_type enterGame.
     */
    private static final String ROLE = "{\"submit_type\":1,\"uid\":\"1001\",\"server_id\":\"s1\",\"server_name\":\"一区\","
            + "\"role_id\":\"r1\",\"role_name\":\"勇者\",\"role_level\":10,\"vip_level\":\"1\",\"extra\":\"\"}";

    private JWXPayActivity openPay() {
        GameActivity.SendRSDKCmd("sdkcmd_pay", PAY);
        return open(JWXPayActivity.class);
    }

    /**
     * List rows are bound only after layout, so the helper waits until the view holder at the
     * position exists. It looks the row up again on each call because rows may be rebound after a
     * click.
     */
    private static View payType(JWXPayActivity pay, int position) {
        RecyclerView list = (RecyclerView) view(pay.getWindow().getDecorView(), "sdk_rv_payType");
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A row counts as checked when its check image has the same pixels as the jwx_cb_check
     * drawable, compared with Bitmap.sameAs.
     */
    private static boolean checked(View item) {
        Bitmap check = ((BitmapDrawable) item.getContext().getDrawable(ResourceUtils.getResId("drawable", "jwx_cb_check"))).getBitmap();
        return ((BitmapDrawable) ((ImageView) view(item, "sdk_iv_payCb")).getDrawable()).getBitmap().sameAs(check);
    }

    /**
     * Counts the rows in order_info. The try-with-resources block closes the cursor.
     */
    private static int orderRows() {
        try (Cursor rows = DbManager.instance.helper.query("select * from order_info", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void h5PayOpensPageAndUnpaidOrderFails() throws Exception {
        startGame();
        login("player1", "secret123");
        JWXPayActivity pay = openPay();
        View screen = pay.getWindow().getDecorView();
        assertEquals("60钻石", ((TextView) view(screen, "sdk_tv_productName")).getText().toString());
        assertEquals("还需支付：¥ 6", ((TextView) view(screen, "sdk_tv_realPay")).getText().toString());
        // Position 0 starts checked. Tapping position 1 moves the check there and away from 0, and
        // tapping 0 moves it back.
        View wx = payType(pay, 0);
        View ali = payType(pay, 1);
        assertTrue(checked(wx));
        assertEquals(View.INVISIBLE, view(wx, "sdk_fl_zkRoot").getVisibility());
        ali.performClick();
        await(() -> checked(payType(pay, 1)) && !checked(payType(pay, 0)));
        payType(pay, 0).performClick();
        await(() -> checked(payType(pay, 0)));
        click(screen, "sdk_btn_confirmPay");

        // Confirm opens the pay web page and saves one order row before any result comes in.
        JWXPayWebActivity web = open(JWXPayWebActivity.class);
        assertEquals(1, orderRows());
        // A fake WeChat activity for the weixin scheme is registered so the page can hand the
        // weixin URL to an app. shouldOverrideUrlLoading then reports the URL as handled.
        IntentFilter weixin = new IntentFilter("android.intent.action.VIEW");
        weixin.addCategory("android.intent.category.DEFAULT");
        weixin.addDataScheme("weixin");
        ComponentName app = new ComponentName("com.tencent.mm", "com.tencent.mm.PayActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, weixin);
        WebView page = (WebView) view(web.getWindow().getDecorView(), "sdk_web_pay");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?order=JWX1"));
        // Pausing and resuming the page acts as the return from the app. The order is still
        // unpaid, so the reply is fail with the awaiting-payment text and the page finishes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(web);

        JSONObject reply = reply("sdkcmd_pay");
        assertEquals("fail", reply.getString("code"));
        assertEquals("待支付", reply.getString("data"));
        assertTrue(web.isFinishing());
    }

    @Test
    public void paidOrderReportsSuccessWhenThePageCloses() throws Exception {
        startGame();
        login("player1", "secret123");
        click(openPay().getWindow().getDecorView(), "sdk_btn_confirmPay");
        JWXPayWebActivity web = open(JWXPayWebActivity.class);
        // Once the server has marked the order paid, closing through the jwx JavaScript bridge
        // gives a success reply carrying the order id and removes the stored row.
        server.markPaid("JWX1");
        WebView page = (WebView) view(web.getWindow().getDecorView(), "sdk_web_pay");
        ((JsBridge) shadowOf(page).getJavascriptInterface("jwx")).closeWeb();

        JSONObject reply = reply("sdkcmd_pay");
        assertEquals("success", reply.getString("code"));
        assertEquals("JWX1", reply.getString("data"));
        assertEquals(0, orderRows());
    }

    @Test
    public void qrPayDrawsTheTokenAndEndsOnQuery() throws Exception {
        startGame();
        login("player1", "secret123");
        JWXPayActivity pay = openPay();
        // Position 2 is the QR type. Its page draws the pay URL as a QR code, and ZXing decodes it
        // from the bitmap's pixels to check the content.
        payType(pay, 2).performClick();
        click(pay.getWindow().getDecorView(), "sdk_btn_confirmPay");

        JWXScanPayActivity scan = open(JWXScanPayActivity.class);
        View screen = scan.getWindow().getDecorView();
        assertEquals("请使用微信扫码支付", ((TextView) view(screen, "sdk_tv_qrHint")).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) view(screen, "sdk_iv_qrView")).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        assertEquals("weixin://wxpay/bizpayurl?pr=JWX1", new QRCodeReader().decode(image).getText());
        // Querying the pay result closes the scan page.
        click(screen, "sdk_btn_queryPay");
        assertTrue(scan.isFinishing());
    }

    @Test
    public void minorOverTheLimitGetsHealthDialog() throws Exception {
        startGame();
        login("kid", "secret123", MINOR_ID);
        // For the minor, the pay command is refused at once with a fail reply naming the 400 yuan
        // limit. A health dialog also appears with only the return-to-game button.
        GameActivity.SendRSDKCmd("sdkcmd_pay", PAY);
        JSONObject limit = reply("sdkcmd_pay");
        assertEquals("fail", limit.getString("code"));
        assertTrue(limit.getString("data").contains("上限400元"));
        JWXTipsDialog health = (JWXTipsDialog) ShadowDialog.getLatestDialog();
        assertEquals("返回游戏", health.btnAgreed.getText().toString());
        assertEquals(View.GONE, health.btnDisAgreed.getVisibility());
    }

    @Test
    public void cancelOnPayScreenFails() throws Exception {
        startGame();
        login("player1", "secret123");
        JWXPayActivity pay = openPay();
        // The title icon and the back key both cancel, with the same cancel-payment reply.
        click(pay.getWindow().getDecorView(), "sdk_iv_titleIcon");
        assertEquals("取消支付", reply("sdkcmd_pay").getString("data"));
        openPay().onBackPressed();
        assertEquals("取消支付", reply("sdkcmd_pay").getString("data"));
    }

    @Test
    public void roleInfoStartsHeartbeatAndChecksLeftOrders() throws Exception {
        GameActivity game = startGame();
        login("player1", "secret123");
        click(openPay().getWindow().getDecorView(), "sdk_btn_confirmPay");
        open(JWXPayWebActivity.class);
        server.markPaid("JWX1");
        // A second stored order, JWX404, is added beside the paid JWX1. Its args are encrypted
        // with UserDbHelper.encryptArgs, matching the form the stored rows use.
        DbManager.instance.helper.execSql("insert into order_info(uid,order_id) values(?,?)", UserDbHelper.encryptArgs("1001", "JWX404"));

        // The first submit has only submit_type, and the server records no role for it. The full
        // ROLE then brings a pay reply for the paid JWX1, and both stored orders are cleared.
        GameActivity.SendRSDKCmd("sdkcmd_submitRoleInfo", "{\"submit_type\":1}");
        GameActivity.SendRSDKCmd("sdkcmd_submitRoleInfo", ROLE);
        assertEquals("JWX1", reply("sdkcmd_pay").getString("data"));
        await(() -> orderRows() == 0);
        Map<String, String> role = server.roles().get(0);
        assertEquals(1, server.roles().size());
        assertEquals("enterGame", role.get("role_type"));
        assertEquals("勇者", role.get("role_name"));

        // A heartbeat comes every 60 seconds of looper time. After the game activity pauses, 120
        // more seconds add none, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> server.heartbeats() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> server.heartbeats() == 2);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        settle();
        assertEquals(2, server.heartbeats());
    }

    @Test
    public void rewardedAdPlaysForAnAdOrderAndIsThrottled() throws Exception {
        startGame();
        GameActivity.SendRSDKCmd("sdkcmd_init", "");
        reply("sdkcmd_init");
        login("player1", "secret123");
        String call = "{\"funcName\":\"playerAD\",\"funcParams\":" + JSONObject.quote(GameCommandsTest.AD_PARAMS) + "}";
        // With ads switched off, the call shows an ads-closed toast instead of playing an ad.
        AdSwitches.adClosed = 1;
        GameActivity.SendRSDKCmd("sdkcmd_callCustomFunc", call);
        await(() -> "已关闭广告".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(2, replyCount());

        // With ads on, the call replies success with the order id JWX1.
        AdSwitches.adClosed = 0;
        GameActivity.SendRSDKCmd("sdkcmd_callCustomFunc", call);
        JSONObject reply = reply("sdkcmd_callCustomFunc");
        assertEquals("success", reply.getString("code"));
        assertEquals("JWX1", reply.getString("data"));

        // A third call straight after the second is refused with a too-frequent toast and adds one
        // reply.
        GameActivity.SendRSDKCmd("sdkcmd_callCustomFunc", call);
        await(() -> "操作太频繁，请稍后再试！".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals(3, replyCount());
    }

    @Test
    public void payPageWithoutWeChatCancelsTheOrder() throws Exception {
        startGame();
        login("player1", "secret123");
        click(openPay().getWindow().getDecorView(), "sdk_btn_confirmPay");
        JWXPayWebActivity web = open(JWXPayWebActivity.class);
        WebView page = (WebView) view(web.getWindow().getDecorView(), "sdk_web_pay");
        // With no app for the weixin scheme, the page still takes the URL. It shows a
        // WeChat-not-installed toast, cancels the payment, deletes the order row and finishes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?order=JWX1"));
        assertEquals("未安装微信！", ShadowToast.getTextOfLatestToast());
        assertEquals("取消支付", reply("sdkcmd_pay").getString("data"));
        assertEquals(0, orderRows());
        assertTrue(web.isFinishing());
    }
}
