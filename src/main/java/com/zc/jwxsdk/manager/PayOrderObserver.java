/*
 * Handles the pre-order response for a payment. A non-null result opens JWXPayActivity with the
 * order result, the product details from the PayParams given at construction, and the user id. A
 * failure is forwarded to the SDK's pay callback.
 */
package com.zc.jwxsdk.manager;

import android.content.Intent;

import com.zc.jwxsdk.entity.pay.PreOrderResult;
import com.zc.jwxsdk.model.PayParams;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.ui.activity.JWXPayActivity;
import com.zc.jwxsdk.utils.Logger;

public final class PayOrderObserver extends JWXBaseObserver {

    public final PayParams payParams;

    public PayOrderObserver(PayParams payParams) {
        this.payParams = payParams;
    }

    @Override
    public final void onFailure(int code, String message) {
        // Code 4305 also raises the health-game dialog without the logout button, showing the
        // server message. The pay callback hears of the failure in every case.
        if (code == 4305) {
            SdkHolder.instance.showHealthDialog(false, message);
        }
        SdkHolder.instance.payCallback.onPayFailed(code, message);
    }

    @Override
    public final void onSuccess(Object o) {
        PreOrderResult preResult = (PreOrderResult) o;
        Logger.d("preResult = " + preResult);
        SdkManager sm = SdkHolder.instance;
        if (preResult != null) {
            Intent intent = new Intent(sm.getActivity(), JWXPayActivity.class);
            intent.putExtra("data", preResult);
            intent.putExtra("originalPrice", payParams.amt);
            intent.putExtra("productName", payParams.product_name);
            intent.putExtra("productId", payParams.product_id);
            intent.putExtra("uid", sm.uid);
            sm.getActivity().startActivity(intent);
        } else {
            // A null result is only logged; the pay callback is not invoked on this path.
            Logger.e("预下单返回错误---------------》");
        }
    }
}
