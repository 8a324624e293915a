/*
 * Process-wide holder of a single UserDbHelper, created lazily on first request. deleteOrder
 * encrypts the order id before the delete, matching how values are stored.
 */
package com.zc.jwxsdk.db;

import android.app.Activity;
import android.content.Context;

import com.zc.jwxsdk.utils.Logger;

public final class DbManager {
    public static DbManager instance;
    public final UserDbHelper helper;

    public DbManager(Context mContext) {
        this.helper = new UserDbHelper(mContext);
    }

    /**
     * Only the first call's Activity is used to build the helper; later arguments are ignored. The
     * method is synchronized so two threads cannot create two instances.
     */
    public static synchronized DbManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new DbManager(activity);
        }
        return instance;
    }

    public final void deleteOrder(String orderId) {
        String[] args = UserDbHelper.encryptArgs(orderId);
        Logger.log("删除本地订单---------------》" + " orderid");
        helper.execSql("delete from order_info where order_id=?", args);
    }
}
