/*
 * Central state and flow for the SDK. init records the context, picks the log level, caches the
 * gid and client key, and registers activity lifecycle callbacks. Login results pass through
 * handleLoginSuccess, which persists the token and uid, stores the user in the local database, and
 * enforces certification and minor play-time limits before notifying the game. Screens and dialogs
 * are launched from the activity returned by getActivity, and timed minor-protection notices run
 * as tasks on the shared AppContainer handler. The login flag and the ad config are static.
 */
package com.zc.jwxsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.callback.OnInitCallback;
import com.zc.jwxsdk.callback.OnLoginCallback;
import com.zc.jwxsdk.callback.OnPayCallback;
import com.zc.jwxsdk.config.SdkConfig;
import com.zc.jwxsdk.db.CursorMapper;
import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.db.UserDbHelper;
import com.zc.jwxsdk.db.data.DBOrderInfo;
import com.zc.jwxsdk.entity.init.ad.CsjAdConfig;
import com.zc.jwxsdk.entity.login.InfantDTO;
import com.zc.jwxsdk.entity.login.UserResult;
import com.zc.jwxsdk.model.RoleInfo;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.ui.activity.JWXUserActivity;
import com.zc.jwxsdk.ui.dialog.JWXTipsDialog;
import com.zc.jwxsdk.ui.view.floatview.AttachViewController;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.AppInfoUtils;
import com.zc.jwxsdk.utils.AppLinks;
import com.zc.jwxsdk.utils.CacheHolder;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.MapHolder;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;
import com.zc.lib_tap.TapUtils;
import com.zc.oaidtool.OAIDTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SdkManager {

    /**
     * When true, logout also calls the Tap logout.
     */
    public static boolean tapLogin;    // 用于区分是否为tap帐号
    /**
     * Weak references, so the SDK does not keep a context or activity alive; their referents may
     * be cleared at any time.
     */
    public WeakReference contextRef;
    public WeakReference activityRef;

    /**
     * Set from the login result's g_uid. logout clears the prefs copy but leaves this field
     * unchanged.
     */
    public String uid;    //登录用户openID
    public String sessionId;

    public RoleInfo roleInfo;

    public OnInitCallback initCallback;        //初始化回调
    public OnLoginCallback loginCallback;      //登录回调
    public OnPayCallback payCallback;          //支付回调
    /**
     * Cleared on exit confirmation. Nulling the reference does not remove runs already posted to
     * the handler.
     */
    public HeartbeatRunnable heartbeatTask;


    public int retryCount = 1;
    public int resumeCount;
    public static long lastTapTime;
    public static boolean tapReady;
    public static boolean gidReady; // gid是否已初始化
    /**
     * Guards logout, the float view and order checks. Only a non-null login result sets it to
     * true.
     */
    public static boolean loggedIn; // 登录标志
    public static boolean initialized;
    public static long lastAdTime;
    public int loginAttempts = 0;


    public AttachViewController floatViewController;


    /**
     * At most one health dialog is kept; showHealthDialog dismisses a showing one before building
     * the next.
     */
    public JWXTipsDialog tipsDialog;   //健康游戏提示弹框

    /**
     * Read by AdOrderObserver, where an empty app_id stops the ad from being shown.
     */
    public static CsjAdConfig adConfig;    //广告参数配置


    /**
     * 获取当前Activity
     *
     * @return 当前Activity
     */
    public final Activity getActivity() {
        // Returns null both when no activity was recorded and when the referent has been
        // collected. Only the first case logs an error.
        if (activityRef != null) {
            return (Activity) activityRef.get();
        }
        Logger.e("mActivity = null");
        return null;
    }

    /**
     * 登出
     */
    public final void logout() {
        Logger.d("登出------------------");
        // The Tap logout runs whenever the login came through Tap, even if loggedIn is already
        // false.
        if (tapLogin) {
            TapUtils.getInstance().tapLogout();
        }
        // The flag is cleared first, so a second logout skips the clearing steps and the logout
        // callback.
        if (loggedIn) {
            loggedIn = false;
            LocalStore store = LocalStoreHolder.store;
            store.prefs.put("user_token", "");
            CacheHolder.instance.map.put("user_token", "");
            // loginCallback must already be set, because it is called unconditionally here.
            loginCallback.onLogoutSuccess();
            store.prefs.put("user_uid", "");
            // Hiding the float view and dropping the controller means the next login builds a
            // fresh one.
            if (floatViewController != null) {
                floatViewController.hideFloatView();
                floatViewController = null;
            }
        }
    }

    public final void showFloatIfLoggedIn() {
        if (loggedIn) {
            //悬浮球开关
            if (AdSwitches.floatEnabled && !TextUtils.isEmpty(AdSwitches.floatUrl)) {
                if (floatViewController == null) {
                    floatViewController = new AttachViewController();
                }
                floatViewController.showFloatView();
            }
        }
    }

    public final void openUserCenter() {
        String localToken = LocalStoreHolder.store.prefs.get("user_token", "").toString();
        Logger.d("localToken = " + localToken);
        Intent intent = new Intent(getActivity(), JWXUserActivity.class);
        // Type 0 opens the center for a user with a stored token and type 1 for one without;
        // handleLoginSuccess uses type 2 for certification.
        if (!TextUtils.isEmpty(localToken)) {
            intent.putExtra("type", 0);
        } else {
            intent.putExtra("type", 1);
        }
        getActivity().startActivity(intent);
    }

    public final void showContactDialog(JWXUserActivity ac) {
        String title = ac.getString(ResourceUtils.getResId("string", "jwx_problem"));
        String contact = "联系客服！123321312";
        String agreeTxt = ac.getString(ResourceUtils.getResId("string", "jwx_contact_us"));
        Drawable icon = getActivity().getResources().getDrawable(ResourceUtils.getResId("drawable", "jwx_ic_close"), null);

        // The dismiss callback ignores the outcome, so either button only closes the dialog.
        JWXTipsDialog mJwxTipsDialog = JWXTipsDialog.create(ac)
                .setTitleTxt(title)
                .setTipsContent(contact)
                .setAgreedTxt(agreeTxt)
                .setTitleIcon(icon)
                .setDismissCallback(isAgreed -> {
                })
                .build();

        mJwxTipsDialog.show();

        mJwxTipsDialog.tvTipsContent.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mJwxTipsDialog.btnAgreed.getLayoutParams();
        mJwxTipsDialog.btnAgreed.setLayoutParams(layoutParams);
    }

    /**
     * 投递到主线程处理
     *
     * @param text 需要处理的文本
     */
    public final void postLog(String text) {
        // Posting to the shared handler runs the toast task on that handler's thread, whatever
        // thread the caller is on.
        AppContainer.instance.handlerHolder.handler.post(new ShowToastTask(this, text));
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public final void init(Context context) {
        // Only a weak reference is kept. The context must also be an Application, because it is
        // cast for lifecycle registration at the end.
        contextRef = new WeakReference<>(context);
        OAIDTools.loadMsaOaid();   // for msa

        // 安装了日志工具应用时调整日志级别
        AppInfoUtils appInfo = AppLinks.instance;
        // The log-tool package is looked up through AppLinks' own context. If found, the level is
        // ERROR and SdkConfig.enabled is turned off; if not, the level is VERBOSE.
        try {
            ((Context) appInfo.contextRef.get()).getPackageManager().getPackageInfo("com.jwx.log.app", 0);
            Logger.debugLevel = Log.ERROR;
            SdkConfig.enabled = false;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debugLevel = Log.VERBOSE;
        }
        System.out.println("checkLogOpen----------debug_level --- " + Logger.debugLevel);

        AppInfoUtils appLinks = AppLinks.instance;
        String gid = appLinks.getValue("jwx_gid");
        String clientKey = appLinks.getValue("jwx_client_key");
        // Both values must be non-empty before they are cached and gidReady is set; otherwise
        // gidReady keeps its old value. The gid must parse as a decimal integer, or parseInt
        // throws NumberFormatException; for example, "1024" is cached as 1024.
        if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(clientKey)) {
            MapHolder cache = CacheHolder.instance;
            cache.map.put("jwx_gid", Integer.parseInt(gid));
            cache.map.put("jwx_client_key", clientKey);
            Logger.d("gid = " + cache.map.get("jwx_gid"));
            Logger.d("clientKey = " + cache.map.get("jwx_client_key"));
            gidReady = true;
        }

        ((Application) context).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));
    }

    /**
     * 登录回调信息统一处理
     *
     * @param userResult 回调信息
     */
    public final void handleLoginSuccess(UserResult userResult) {
        // A null result reports login failure with code -1000 and changes nothing else.
        if (userResult != null) {
            // loggedIn is set before the certification and play-time checks, so it stays true even
            // when those checks return without notifying the game.
            loggedIn = true;
            Logger.d("登录成功统一处理-------------》 userResult = " + userResult);
            Logger.d("登录成功统一处理-------------》 userToken = " + userResult.getUser_token());

            Logger.d("是否注册: " + userResult.getIs_new_reg());

            //important
            String userToken = userResult.getUser_token();
            // The token goes to both the in-memory cache and prefs; openUserCenter reads the prefs
            // copy.
            CacheHolder.instance.map.put("user_token", userToken);
            LocalStore store = LocalStoreHolder.store;
            store.prefs.put("user_token", userResult.getUser_token());

            uid = userResult.getG_uid();
            store.prefs.put("user_uid", uid);
            sessionId = userResult.getSession_id();

            // The local uid declared below shadows the field; loginUid later reads the field
            // explicitly.
            DbManager dbManager = DbManager.getInstance(getActivity());
            String uid = userResult.getG_uid();
            String username = userResult.getUser_name();
            String token = userResult.getUser_token();
            try {
                // Deleting before inserting keeps one user_info row per uid, holding the latest
                // username and token. A database error is printed and login continues.
                String[] deleteArgs = UserDbHelper.encryptArgs(new String[]{uid});
                dbManager.helper.execSql("delete from user_info where uid=?", deleteArgs);
                String[] insertArgs = UserDbHelper.encryptArgs(new String[]{uid, username, token});
                dbManager.helper.execSql("insert into user_info(uid,username,access_token) values(?,?,?)", insertArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }

            userResult.getIs_new_reg();

            //防沉迷验证
            if (userResult.getIs_certed() == 0) {
                //跳转到防沉迷界面
                Intent intent = new Intent(getActivity(), JWXUserActivity.class);
                // Uncertified users are sent to the certification screen, and the login callback
                // is not called on this path.
                intent.putExtra("type", 2);   //填写防沉迷信息
                getActivity().startActivity(intent);
                return;   // do not go on if not certified
            }

            // For a minor, the notices are scheduled first. A left time of zero shows the time-over
            // dialog there and ends handling with no login callback.
            if (userResult.getIs_infant() == 1) {
                InfantDTO infantDTO = userResult.getInfant();
                scheduleInfantNotify(infantDTO);
                //剩余时间为0时不再继续
                if (infantDTO.getLeft_time() == 0L) {
                    return;
                }
            }

            //对外登录通知
            String loginUid = this.uid;
            String loginSessionId = userResult.getSession_id();
            showFloatIfLoggedIn();
            // The game hears of success only after every check passes, receiving the stored uid
            // and this result's session id.
            loginCallback.onLoginSuccess(loginUid, loginSessionId);
        } else {
            loginCallback.onLoginFailed(-1000, "登录信息错误");
        }

    }

    /**
     * Schedules minor play-time notices on the shared handler, converting seconds to milliseconds.
     * With pre-notify enabled, a left time of 600 and a pre time of 300 run the pre-notice after
     * 300000 ms and the left-time notice after 600000 ms. If left minus pre is 0 or less, the
     * pre-notice shows at once. With pre-notify disabled, only the left-time notice is scheduled.
     */
    public final void scheduleInfantNotify(InfantDTO infantDTO) {
        //0表示游戏时间已结束
        if (infantDTO.getLeft_time() == 0L) {
            showHealthDialog(true, infantDTO.getLeft_msg());
            return;
        }

        //未结束，提示玩家游戏剩余时间
        if (infantDTO.getEnable_pre_notify() == 1) {
            if (infantDTO.getLeft_time() - infantDTO.getPre_notify_time() > 0L) {
                AppContainer.instance.handlerHolder.handler.postDelayed(new PreNotifyTask(this, infantDTO),
                        (infantDTO.getLeft_time() - infantDTO.getPre_notify_time()) * 1000L);

            } else {
                //防沉迷提示功能展示
                showHealthDialog(false, infantDTO.getPre_notify_msg());
            }
        }

        AppContainer.instance.handlerHolder.handler.postDelayed(new LeftMsgTask(this, infantDTO), infantDTO.getLeft_time() * 1000L);  //游戏时间剩余
    }

    /**
     * 检查本地订单
     */
    public final void checkOrders() {
        Logger.d("checkOrder-----------------------");
        // Runs only for a logged-in user. Each local order_info row for this uid triggers its own
        // queryOrder request, so duplicate rows mean duplicate queries.
        if (loggedIn) {
            DbManager dbm = DbManager.getInstance(getActivity());
            String[] args = UserDbHelper.encryptArgs(new String[]{this.uid});
            ArrayList<DBOrderInfo> tmpList = CursorMapper.mapList(
                    dbm.helper.query("select * from order_info where uid=?", args), DBOrderInfo.class);
            SQLiteOpenHelper openHelper = dbm.helper;
            // The rows are already mapped into a list, so closing the database here does not
            // affect the loop below.
            if (openHelper.getReadableDatabase().isOpen()) {
                openHelper.getReadableDatabase().close();
            }
            if (!tmpList.isEmpty()) {
                for (int i = 0; i < tmpList.size(); ++i) {
                    final String myOrderId = tmpList.get(i).getOrderId();
                    QueryOrderObserver observer = new QueryOrderObserver(this, myOrderId);
                    JWXApiService.getInstance().queryOrder(myOrderId).subscribe(observer);
                }
            }
        }
    }

    /**
     * @param showLogout 是否展示退出
     * @param msg        展示提示信息
     */

    public final void showHealthDialog(boolean showLogout, String msg) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        int color = getActivity().getColor(ResourceUtils.getResId("color", "jwx_color_main"));

        // These log the offsets behind the spans below; the second value is one more than the span
        // end actually used.
        Logger.e("1 = " + (msg.indexOf("您当前为") + 4));
        Logger.e("2 = " + (msg.indexOf("号，") + 2));

        // The coloured span runs from just after the four-character marker through the 号 before
        // the comma. With the marker at index 0 and 号， at index 8, the span is 4 to 9, colouring
        // characters 4 through 8.
        if (msg.contains("您当前为")) {
            ssb.setSpan(new ForegroundColorSpan(color), msg.indexOf("您当前为") + 4, msg.indexOf("号，") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        String agreeBtnText;
        // showLogout means play time is over. The six-character protection-period phrase, when the
        // message has it, is coloured and the confirm button offers to switch accounts.
        if (showLogout) {     //时间结束后展示
            if (msg.contains("健康保护时段")) {
                ssb.setSpan(new ForegroundColorSpan(color), msg.indexOf("健康保护时段"), msg.indexOf("健康保护时段") + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            agreeBtnText = "切换账号";
        } else {
            // For a spending-limit message, the amount is coloured from just after 上限 through the
            // 元 before the comma.
            if (msg.contains("上限")) {
                ssb.setSpan(new ForegroundColorSpan(color), msg.indexOf("上限") + 2, msg.indexOf("元，") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            agreeBtnText = "返回游戏";
        }

        // Dismissing the previous dialog keeps only one health dialog on screen.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
            tipsDialog = null;
        }

        tipsDialog = JWXTipsDialog.create(getActivity())
                .setTitleTxt("健康游戏提示")
                .setDisAgreed("退出游戏")
                .setAgreedTxt(agreeBtnText)
                .setPro(0.0F)
                .setContentSpanBuilder(ssb)
                .setDismissCallback(new AgreementDismissCallback(this, showLogout))
                .build();

        tipsDialog.show();

        // The exit button shows only when time is over; a plain notice hides it.
        if (showLogout) {
            tipsDialog.btnDisAgreed.setVisibility(View.VISIBLE);
            return;
        }

        tipsDialog.btnDisAgreed.setVisibility(View.GONE);
    }

}
