/*
 * Bridges a Unity game to a third-party SDK singleton. Unity first calls RegisterSDKCallBack to
 * name the GameObject and method that receive replies, then sends string commands through
 * SendRSDKCmd, which dispatches by enum name to static helpers. Those helpers forward to the SDK,
 * and its asynchronous callbacks report back through CallbackUnity as one JSON string holding cmd,
 * code and data. All static helpers share mActivity, which onCreate sets, so the activity must
 * exist before any command arrives.
 */
package com.fb.zc_sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zc.jwxsdk.JWXSdk;
import com.zc.jwxsdk.callback.OnActivateCallback;
import com.zc.jwxsdk.callback.OnAdPlayerCallback;
import com.zc.jwxsdk.callback.OnExitCallback;
import com.zc.jwxsdk.callback.OnInitCallback;
import com.zc.jwxsdk.callback.OnLoginCallback;
import com.zc.jwxsdk.callback.OnPayCallback;
import com.zc.jwxsdk.model.JWXADParams;
import com.zc.jwxsdk.model.PayParams;
import com.zc.jwxsdk.model.RoleInfo;
import com.zc.jwxsdk.model.type.RoleType;

import java.lang.reflect.Method;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends UnityPlayerActivity {
    /**
     * SendRSDKCmd matches the incoming string against name(), and CallbackUnity echoes the same
     * name in the "cmd" field, so renaming a constant changes the protocol Unity must speak.
     */
    public enum RSdkCmd {
        sdkcmd_init,
        sdkcmd_login,
        sdkcmd_loginOut,
        sdkcmd_submitRoleInfo,
        sdkcmd_pay,
        sdkcmd_getDeviceInfo,
        sdkcmd_callCustomFunc,
        sdkcmd_exit
    }

    /**
     * Sent to Unity by name in the "code" field; cancel is declared but no path in this class
     * reports it.
     */
    public enum RSdkCmdCode {
        fail,
        cancel,
        success
    }

    private static final String TAG = "GameActivity";
    /**
     * Static so the static command handlers can reach a Context; set in onCreate and kept until
     * another instance replaces it.
     */
    private static Activity mActivity;
    /**
     * Both stay null until RegisterSDKCallBack runs, so replies produced before registration carry
     * null object and method names.
     */
    private static String mUnityObjectName;
    private static String mUnityCallbackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before any command runs, since every static helper dereferences
        // mActivity.
        mActivity = this;
        JWXSdk.getInstance().setDebug(false);
        // Activation only logs success; the game hears nothing until it sends sdkcmd_init.
        JWXSdk.getInstance().activeSdk(this, new OnActivateCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "激活SDK成功");
            }
        });
    }

    private static void initSdk() {
        Log.e(TAG, "初始化SDK开始");
        // Both outcomes reach Unity with an empty data string; the error code and message go only
        // to the log.
        JWXSdk.getInstance().initSdk(mActivity, new OnInitCallback() {
            @Override
            public void initSuccess() {
                Log.e(TAG, "初始化SDK成功");
                CallbackUnity(RSdkCmd.sdkcmd_init, RSdkCmdCode.success, "");
            }

            @Override
            public void initFailed(int errorCode, String msg) {
                Log.e(TAG, "初始化SDK失败" + " code = " + errorCode + "\n msg = " + msg);
                CallbackUnity(RSdkCmd.sdkcmd_init, RSdkCmdCode.fail, "");
            }

        });
    }

    private static void login() {
        // The logout-success reply comes from this listener, not from loginOut, and is sent as
        // sdkcmd_loginOut.
        JWXSdk.getInstance().login(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(String uid, String token) {
                Log.e(TAG, "登录：成功 uid = " + uid);
                try {
                    // The token reaches Unity under the key sessionId, e.g.
                    // {"uid":"1001","sessionId":"abc"}; if building this JSON throws, no reply is
                    // sent at all.
                    JSONObject args = new JSONObject();
                    args.put("uid", uid);
                    args.put("sessionId", token);
                    CallbackUnity(RSdkCmd.sdkcmd_login, RSdkCmdCode.success, args.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed(int errorCode, String msg) {
                Log.e(TAG, "登录：失败" + " code = " + errorCode + "\n msg = " + msg);
                CallbackUnity(RSdkCmd.sdkcmd_login, RSdkCmdCode.fail, "");
            }

            @Override
            public void onLogoutSuccess() {
                Log.e(TAG, "登出：成功");
                CallbackUnity(RSdkCmd.sdkcmd_loginOut, RSdkCmdCode.success, "");
            }
        });
    }

    private static void loginOut() {
        // Sends no reply itself; any outcome arrives through the listener registered in login.
        JWXSdk.getInstance().logout();
    }

    private static void submitRoleInfo(String args) {
        try {
            // Every key is required: a missing key or a non-numeric int field throws
            // JSONException, which the catch below prints, and nothing is submitted or reported to
            // Unity.
            JSONObject jsonObject = new JSONObject(args);
            int submit_type = jsonObject.getInt("submit_type");
            String uid = jsonObject.getString("uid");
            String serverId = jsonObject.getString("server_id");
            String serverName = jsonObject.getString("server_name");
            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            int roleLevel = jsonObject.getInt("role_level");
            String vip = jsonObject.getString("vip_level");
            String extra = jsonObject.getString("extra");
            // An empty extra is replaced with the literal "extra", so the SDK never receives an
            // empty string here.
            if (extra.isEmpty()) {
                extra = "extra";
            }
            RoleInfo info = new RoleInfo(uid, serverId, serverName, roleId, roleName, roleLevel, vip, extra);
            // submit_type is an ordinal into RoleType.values(), so its meaning follows the enum's
            // declaration order; a value such as -1, or one past the last constant, throws and is
            // swallowed by the catch.
            Log.e(TAG, "SDK上报角色信息:" + args + " roleType=" + RoleType.values()[submit_type].name());
            JWXSdk.getInstance().submitRoleInfo(info, RoleType.values()[submit_type]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void pay(String args) {
        try {
            // Unity's keys map to PayParams fields under other names: player_id becomes role_id,
            // player_nick_name role_name, order_id cp_order_id, and order_money becomes amt, kept
            // as a string.
            JSONObject jsonObject = new JSONObject(args);
            String serverId = jsonObject.getString("server_id");
            String serverName = jsonObject.getString("server_name");
            String playerId = jsonObject.getString("player_id");
            String playerNickName = jsonObject.getString("player_nick_name");
            String productId = jsonObject.getString("product_id");
            String productName = jsonObject.getString("product_name");
            String cpId = jsonObject.getString("order_id");
            String amt = jsonObject.getString("order_money");
            String extra = jsonObject.getString("extra");
            // Same substitution as in submitRoleInfo, so extra is never empty when passed on.
            if (extra.isEmpty()) {
                extra = "extra";
            }
            PayParams params = new PayParams();
            params.server_id = serverId;
            params.server_name = serverName;
            params.role_id = playerId;
            params.role_name = playerNickName;
            params.cp_order_id = cpId;
            params.amt = amt;
            params.product_id = productId;
            params.product_name = productName;
            params.extra = extra;
            // Both payment outcomes are logged and reach Unity as an sdkcmd_pay reply whose data is
            // the order id on success and the failure message otherwise.
            JWXSdk.getInstance().pay(params, new OnPayCallback() {
                @Override
                public void onPaySuccess(String oId) {
                    Log.e(TAG, "支付：成功 order = " + oId);
                    CallbackUnity(RSdkCmd.sdkcmd_pay, RSdkCmdCode.success, oId);
                }

                @Override
                public void onPayFailed(int errorCode, String oId) {
                    Log.e(TAG, "支付：失败->" + oId);
                    CallbackUnity(RSdkCmd.sdkcmd_pay, RSdkCmdCode.fail, oId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void exit() {
        // Only a confirmed exit ends the process through System.exit(0); on cancel the game keeps
        // running and Unity is not told.
        JWXSdk.getInstance().onExit(new OnExitCallback() {
            @Override
            public void onSuccess() {
                System.exit(0);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key skips the default handling and always goes through the SDK's exit flow.
        exit();
    }

    protected int getLayoutId(String id) {
        // Looks up a resource by name at run time; getIdentifier returns 0 when no such layout
        // exists in this package.
        return getResources().getIdentifier(id, "layout", getPackageName());
    }

    protected int getId(String id) {
        // Same lookup for view ids, also returning 0 when the name is not found.
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    public void playerAD(String args) {
        try {
            // Unlike pay, this reads camelCase keys, adds currency, and passes extra unchanged
            // even when empty.
            JSONObject jsonObject = new JSONObject(args);
            String serverId = jsonObject.getString("serverId");
            String serverName = jsonObject.getString("serverName");
            String playerId = jsonObject.getString("roleId");
            String playerNickName = jsonObject.getString("roleName");
            String productId = jsonObject.getString("productId");
            String productName = jsonObject.getString("productName");
            String cpId = jsonObject.getString("orderId");
            String currency = jsonObject.getString("currency");
            String extra = jsonObject.getString("extra");
            JWXADParams params = new JWXADParams();
            params.cp_order_id = cpId;
            params.server_id = serverId;
            params.server_name = serverName;
            params.role_id = playerId;
            params.role_name = playerNickName;
            params.product_id = productId;
            params.product_name = productName;
            params.extra = extra;
            params.currency = currency;
            // The ad outcome reaches Unity as an sdkcmd_callCustomFunc reply carrying the ad order id
            // or the failure message.
            JWXSdk.getInstance().showAD(params, true, new OnAdPlayerCallback() {
                @Override
                public void onFailed(String msg) {
                    CallbackUnity(RSdkCmd.sdkcmd_callCustomFunc, RSdkCmdCode.fail, msg);
                }

                @Override
                public void onSuccess(String s) {
                    CallbackUnity(RSdkCmd.sdkcmd_callCustomFunc, RSdkCmdCode.success, s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static void CallbackUnity(RSdkCmd cmd, RSdkCmdCode code, String data) {
        try {
            // Every reply has the shape {"cmd":...,"code":...,"data":...}; data is a string, so
            // login and device info arrive as JSON text nested in a string value, e.g.
            // "data":"{\"uid\":\"1001\"}".
            JSONObject args = new JSONObject();
            args.put("cmd", cmd.name());
            args.put("code", code.name());
            args.put("data", data);
            // UnitySendMessage delivers the string to the method named mUnityCallbackName on the
            // GameObject named mUnityObjectName.
            UnityPlayer.UnitySendMessage(mUnityObjectName, mUnityCallbackName, args.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called by Unity before any command whose reply it needs; calling it again redirects
     * all later replies.
     */
    public static void RegisterSDKCallBack(String objectName, String callbackName) {
        Log.d(TAG, "RegisterSDKCallBack:" + objectName + ":" + callbackName);
        mUnityObjectName = objectName;
        mUnityCallbackName = callbackName;
    }

    /**
     * Objects.equals lets a null cmd fall through every branch; an unknown or null command is
     * ignored with no reply.
     */
    public static void SendRSDKCmd(String cmd, String args) {

        if (Objects.equals(cmd, RSdkCmd.sdkcmd_init.name())) {
            initSdk();
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_login.name())) {
            login();
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_loginOut.name())) {
            loginOut();
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_submitRoleInfo.name())) {
            submitRoleInfo(args);
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_pay.name())) {
            pay(args);
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_getDeviceInfo.name())) {
            getDeviceInfo();
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_callCustomFunc.name())) {
            try {
                JSONObject jsonObject = new JSONObject(args);
                // getClass gives the runtime class, so public methods of GameActivity or a
                // subclass can be called by name; getMethod finds only public methods, so the
                // private helpers here cannot be reached this way.
                Class<?> cls = mActivity.getClass();
                String funcName = jsonObject.getString("funcName");
                String funcParams = jsonObject.getString("funcParams");
                // With {"funcName":"foo","funcParams":""} the no-argument foo() is called; any
                // non-empty funcParams calls foo(String) instead. A missing method or an exception
                // inside it is printed and never reported to Unity.
                if (funcParams.isEmpty()) {
                    Method fun = cls.getMethod(funcName);
                    fun.invoke(mActivity);
                } else {
                    // a call with a parameter needs the one-String overload
                    Method fun = cls.getMethod(funcName, String.class);
                    fun.invoke(mActivity, funcParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Objects.equals(cmd, RSdkCmd.sdkcmd_exit.name())) {
            exit();
        }

    }

    private static void getDeviceInfo() {
        // Any exception while filling this object sends a single fail reply with empty data
        // instead of a partial result.
        JSONObject deviceInfo = new JSONObject();
        try {
            // 获取设备ID
            String deviceId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceInfo.put("device_id", deviceId);

            // 获取总内存
            long totalRamMB = getTotalRamMB();
            deviceInfo.put("ram", totalRamMB);

            // 获取品牌
            deviceInfo.put("brand", Build.BRAND);

            // 获取机型
            deviceInfo.put("model", Build.MODEL);

            // 获取厂商
            deviceInfo.put("manufacturer", Build.MANUFACTURER);

            // 获取运营商
            String mobileOperator = getMobileOperator();
            deviceInfo.put("mobile_operator", mobileOperator);

            // 获取连接类型
            String connectionType = getConnectionType();
            deviceInfo.put("connection_type", connectionType);

            // 获取设备序列号
            @SuppressLint("HardwareIds") String deviceSerial = Build.SERIAL;
            // null, empty and "unknown" all collapse to "unknown", so Unity has one value to test
            // for a missing serial.
            if (deviceSerial == null || deviceSerial.equals("unknown") || deviceSerial.equals("")) {
                deviceSerial = "unknown";
            }
            deviceInfo.put("device_serial", deviceSerial);

            // 获取设备dpi
            int dpi = getScreenDpi();
            deviceInfo.put("dpi", dpi);
            CallbackUnity(RSdkCmd.sdkcmd_getDeviceInfo, RSdkCmdCode.success, deviceInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CallbackUnity(RSdkCmd.sdkcmd_getDeviceInfo, RSdkCmdCode.fail, "");
        }

    }

    private static long getTotalRamMB() {
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes; the integer division truncates to whole mebibytes, e.g. 4294967296
        // bytes gives 4096.
        return memoryInfo.totalMem / (1024 * 1024);
    }

    private static String getMobileOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name is placed in the JSON as returned, with no fallback, unlike the
        // serial.
        return telephonyManager.getNetworkOperatorName();
    }

    private static String getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network and a network not yet connected both give "none"; a connected network
        // other than Wi-Fi or mobile, such as Ethernet, gives "unknown".
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            } else {
                return "unknown";
            }
        } else {
            return "none";
        }
    }

    private static int getScreenDpi() {
        // densityDpi is the density bucket, e.g. 480 for an xxhdpi screen, not the panel's
        // measured pixels per inch.
        return mActivity.getResources().getDisplayMetrics().densityDpi;
    }
}
