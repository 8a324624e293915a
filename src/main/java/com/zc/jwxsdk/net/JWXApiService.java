/*
 * The SDK server's requests. Each is a form POST that carries the gid, client key and user token
 * from CacheHolder; the server answers {"code":0,"msg":"","data":{...}}. Each method returns an
 * Observable of the data, sent on an I/O thread and observed on the main looper. A code other
 * than 0, a reply without data or an I/O error ends the Observable with an error, which
 * JWXBaseObserver hands to onFailure. The base URL is the system property jwx.api.url, by default
 * the production server.
 */
package com.zc.jwxsdk.net;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zc.jwxsdk.entity.ChangePwd;
import com.zc.jwxsdk.entity.DeviceActiveResult;
import com.zc.jwxsdk.entity.InitResult;
import com.zc.jwxsdk.entity.ProtocolsResult;
import com.zc.jwxsdk.entity.login.UserResult;
import com.zc.jwxsdk.entity.pay.PayResult;
import com.zc.jwxsdk.entity.pay.PreOrderResult;
import com.zc.jwxsdk.entity.pay.QueryOrderResult;
import com.zc.jwxsdk.model.JWXADParams;
import com.zc.jwxsdk.model.PayParams;
import com.zc.jwxsdk.model.RoleInfo;
import com.zc.jwxsdk.model.type.RoleType;
import com.zc.jwxsdk.model.type.SmsType;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.CacheHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * A lazily created singleton that sends every request through post, so all requests share one HTTP
 * client, one Gson and the same common fields.
 */
public final class JWXApiService {
    private static JWXApiService instance;

    /**
     * The same Gson serves as the Retrofit converter and also turns each envelope's data into the
     * caller's type, so both steps parse alike.
     */
    private final Gson gson = new Gson();
    private final Api api;
    /**
     * Wraps the SDK handler's post as an executor, so each Observable delivers onNext and onError
     * on that handler's thread rather than on the I/O thread.
     */
    private final Scheduler mainThread = Schedulers.from(AppContainer.instance.handlerHolder.handler::post);

    private JWXApiService() {
        // A connect or read that takes longer than 15 seconds fails with an I/O error, which
        // JWXBaseObserver reports as code -1.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // The base URL is read only here, so jwx.api.url must be set before the first getInstance
        // call, and later changes have no effect. Retrofit needs the base URL to end in a slash
        // for the relative paths below to resolve under it.
        api = new Retrofit.Builder()
                .baseUrl(System.getProperty("jwx.api.url", "https://sdk.gamestudio.example/v9/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * synchronized so that two threads making the first call at once cannot build two instances
     * with separate clients.
     */
    public static synchronized JWXApiService getInstance() {
        if (instance == null) {
            instance = new JWXApiService();
        }
        return instance;
    }

    public Observable<ProtocolsResult> protocols() {
        return post("sdk/protocols", ProtocolsResult.class);
    }

    /**
     * An oaid missing from the cache is sent as an empty string, because post turns null into "".
     */
    public Observable<DeviceActiveResult> deviceActive() {
        return post("device/active", DeviceActiveResult.class,
                "oaid", CacheHolder.instance.map.get("oaid"), "brand", Build.BRAND, "model", Build.MODEL);
    }

    public Observable<InitResult> sdkInit() {
        return post("sdk/init", InitResult.class);
    }

    public Observable<UserResult> login(String account, String password) {
        return post("user/login", UserResult.class, "user_name", account, "password", password);
    }

    public Observable<UserResult> register(String account, String password) {
        return post("user/register", UserResult.class, "user_name", account, "password", password);
    }

    public Observable<UserResult> tokenLogin(String token) {
        return post("user/token_login", UserResult.class, "token", token);
    }

    public Observable<UserResult> tapLogin(String kid, String macKey) {
        return post("user/tap_login", UserResult.class, "kid", kid, "mac_key", macKey);
    }

    public Observable<UserResult> oneKeyLogin(String token) {
        return post("user/onekey_login", UserResult.class, "token", token);
    }

    public Observable<UserResult> realName(String name, String idNumber) {
        return post("user/real_name", UserResult.class, "real_name", name, "id_number", idNumber);
    }

    /**
     * The reply still needs non-null data to succeed, even though that data is parsed only into an
     * untyped Object.
     */
    public Observable<Object> sendSms(String phone, SmsType type) {
        return post("user/send_sms", Object.class, "phone", phone, "sms_type", type.name());
    }

    public Observable<ChangePwd> changePwd(String phone, String code, String password) {
        return post("user/change_pwd", ChangePwd.class, "phone", phone, "code", code, "password", password);
    }

    /**
     * role appends role_type after the eight role fields. Passing the resulting Object[] as the
     * varargs array keeps the pairs flat.
     */
    public Observable<Object> submitRoleInfo(RoleInfo role, RoleType type) {
        return post("role/submit", Object.class, role(role, "role_type", type.name()));
    }

    public Observable<Object> heartbeat(RoleInfo role) {
        return post("role/heartbeat", Object.class, role(role));
    }

    /**
     * Nine name/value pairs; any null field is sent as an empty string.
     */
    public Observable<PreOrderResult> preOrder(PayParams params) {
        return post("pay/pre_order", PreOrderResult.class,
                "server_id", params.server_id, "server_name", params.server_name,
                "role_id", params.role_id, "role_name", params.role_name,
                "cp_order_id", params.cp_order_id, "amt", params.amt,
                "product_id", params.product_id, "product_name", params.product_name, "extra", params.extra);
    }

    public Observable<PayResult> pay(String orderId, String payCode) {
        return post("pay/pay", PayResult.class, "my_order_id", orderId, "pay_code", payCode);
    }

    public Observable<QueryOrderResult> queryOrder(String orderId) {
        return post("pay/query_order", QueryOrderResult.class, "my_order_id", orderId);
    }

    /**
     * Carries the same role and product fields as preOrder, but with currency in place of amt,
     * plus the given pay code.
     */
    public Observable<PreOrderResult> preADOrder(JWXADParams params, String payCode) {
        return post("ad/pre_order", PreOrderResult.class,
                "server_id", params.server_id, "server_name", params.server_name,
                "role_id", params.role_id, "role_name", params.role_name,
                "cp_order_id", params.cp_order_id, "currency", params.currency,
                "product_id", params.product_id, "product_name", params.product_name,
                "extra", params.extra, "pay_code", payCode);
    }

    /**
     * Builds a flat name, value, name, value array with the eight role fields first and then any
     * extra pairs. For submitRoleInfo with enterGame the result has 18 entries, and the last pair
     * is role_type and enterGame.
     */
    private static Object[] role(RoleInfo role, Object... more) {
        Object[] fields = {"uid", role.uid, "server_id", role.serverId, "server_name", role.serverName,
                "role_id", role.roleId, "role_name", role.roleName, "role_level", role.roleLevel,
                "vip_level", role.vip, "extra", role.extra};
        Object[] all = new Object[fields.length + more.length];
        System.arraycopy(fields, 0, all, 0, fields.length);
        System.arraycopy(more, 0, all, fields.length, more.length);
        return all;
    }

    /**
     * Sends the name/value pairs with the common fields and turns the reply's data into cls.
     */
    private <T> Observable<T> post(String path, Class<T> cls, Object... pairs) {
        // The cache is read at call time, so a user_token stored after login goes with every later
        // request, and a missing key is sent as "".
        Map<String, Object> cache = CacheHolder.instance.map;
        Map<String, String> fields = new HashMap<>();
        fields.put("gid", text(cache.get("jwx_gid")));
        fields.put("client_key", text(cache.get("jwx_client_key")));
        fields.put("user_token", text(cache.get("user_token")));
        // Pairs are read two at a time, and i + 1 < length stops before a trailing name that has
        // no value, so that name is dropped. For example, login sends five fields: gid,
        // client_key, user_token, user_name and password. Pair values are put after the three
        // common fields, so a pair named gid, client_key or user_token replaces the common value.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            fields.put((String) pairs[i], text(pairs[i + 1]));
        }
        // Nothing is sent until subscription. The request and the map step run on the io
        // scheduler, and only the result or error moves to mainThread.
        return api.post(path, fields)
                .map(envelope -> {
                    // A non-zero code, absent data or JSON null data ends the stream with an
                    // ApiException holding the server's code and msg. For example,
                    // {"code":1003,"msg":"x"} reaches onFailure(1003, "x"). A reply with no code
                    // field reads as 0.
                    if (envelope.code != 0 || envelope.data == null || envelope.data.isJsonNull()) {
                        throw new ApiException(envelope.code, envelope.msg);
                    }
                    // If the data does not fit cls, Gson throws here. The stream then ends with an
                    // error that is not an ApiException, so observers see code -1.
                    return gson.fromJson(envelope.data, cls);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread);
    }

    /**
     * Null becomes "" and any other value becomes its String.valueOf, so a roleLevel of 12 is sent
     * as "12".
     */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * A single generic endpoint: the path is resolved against the base URL, and the fields map is
     * form-encoded as the body.
     */
    interface Api {
        @FormUrlEncoded
        @POST
        Observable<Envelope> post(@Url String path, @FieldMap Map<String, String> fields);
    }

    /**
     * Gson fills these fields by name. data stays a raw JsonElement so that post can parse it into
     * each request's own type.
     */
    static final class Envelope {
        int code;
        String msg;
        JsonElement data;
    }

    /**
     * A request the server refused, with the server's code and message.
     */
    public static final class ApiException extends RuntimeException {
        /**
         * Holds the server's code, which lets observers tell refusals apart from I/O failures,
         * since those arrive without an ApiException.
         */
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
