/*
 * Checks a stored order's status with the server and then removes the order from the local order
 * database. A paid order (status 2) is first reported to the pay callback, if one is set. Any
 * other status is deleted without notice.
 */
package com.zc.jwxsdk.manager;

import com.zc.jwxsdk.callback.OnPayCallback;
import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.entity.pay.QueryOrderResult;
import com.zc.jwxsdk.net.JWXBaseObserver;

public final class QueryOrderObserver extends JWXBaseObserver {
    public final SdkManager sdkManager;
    public final String orderId;

    public QueryOrderObserver(SdkManager sdkManager, String orderId) {
        super();
        this.sdkManager = sdkManager;
        this.orderId = orderId;
    }

    @Override
    public void onSuccess(Object object) {
        QueryOrderResult result = (QueryOrderResult) object;
        String myOrderId = result.getMy_order_id();
        int payStatus = result.getPay_status();
        if (payStatus == 2) {
            OnPayCallback payCallback = sdkManager.payCallback;
            if (payCallback != null) {
                payCallback.onPaySuccess(myOrderId);
            }
            // Deletion uses the id from the reply, not the orderId given to the constructor.
            DbManager.getInstance(sdkManager.getActivity()).deleteOrder(myOrderId);
        } else {
            DbManager.getInstance(sdkManager.getActivity()).deleteOrder(myOrderId);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Only error 4301 removes the order, and here it uses the requested orderId. Other
        // failures leave the order stored.
        if (code == 4301) {
            DbManager.getInstance(sdkManager.getActivity()).deleteOrder(orderId);
        }
    }

}
