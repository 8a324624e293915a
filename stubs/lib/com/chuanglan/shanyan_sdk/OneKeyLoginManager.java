/*
 * Stand-in for the carrier one-key login library. The carrier service is not rebuilt: the phone
 * number is the device's line number; the prefetch answers it masked, and the login answers a
 * token carrying it ("phone:" and the number, Base64), which the server exchanges for the number.
 * Without a readable 11-digit number both fail.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class OneKeyLoginManager {
    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_FAILED = 1011;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private Context context;

    public interface InitListener {
        void onInitResult(int code, String result);
    }

    public interface PhoneInfoListener {
        void onPhoneInfo(int code, String result);
    }

    public interface LoginAuthListener {
        void onLoginAuth(int code, String result);
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        // the stand-in has no debug output
    }

    public void ipv6Enable(boolean enable) {
        // the stand-in makes no network calls
    }

    public void init(Context context, String appId, InitListener listener) {
        this.context = context.getApplicationContext();
        listener.onInitResult(TextUtils.isEmpty(appId) ? CODE_FAILED : CODE_SUCCESS, appId);
    }

    public void getPhoneInfo(PhoneInfoListener listener) {
        String phone = phoneNumber(context);
        if (phone == null) {
            listener.onPhoneInfo(CODE_FAILED, "无法获取本机号码");
        } else {
            listener.onPhoneInfo(CODE_SUCCESS, phone.substring(0, 3) + "****" + phone.substring(7));
        }
    }

    public void openLoginAuth(Activity activity, LoginAuthListener listener) {
        String phone = phoneNumber(activity);
        if (phone == null) {
            listener.onLoginAuth(CODE_FAILED, "无法获取本机号码");
        } else {
            byte[] token = ("phone:" + phone).getBytes(StandardCharsets.UTF_8);
            listener.onLoginAuth(CODE_SUCCESS, Base64.encodeToString(token, Base64.NO_WRAP));
        }
    }

    private static String phoneNumber(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager.getLine1Number();
            if (number == null) {
                return null;
            }
            number = number.replaceFirst("^\\+86", "");
            return number.matches("1\\d{10}") ? number : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
