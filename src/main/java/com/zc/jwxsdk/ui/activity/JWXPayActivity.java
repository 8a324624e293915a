/*
 * Payment-method picker that reads a pre-order result and product details from its launch intent
 * and lists the order's pay types with a formatted discount. Tapping an item moves the selection
 * flag and records its index. Confirm sends the order id and the chosen pay code to the pay API.
 * On success it replaces the local order row with an encrypted one, then routes to a web or scan
 * payment screen. Closing or pressing back reports a cancel code of -2 to the host's pay callback,
 * and onPause finishes the screen whenever it leaves the foreground.
 */
package com.zc.jwxsdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zc.jwxsdk.db.DbManager;
import com.zc.jwxsdk.db.UserDbHelper;
import com.zc.jwxsdk.entity.pay.PayResult;
import com.zc.jwxsdk.entity.pay.PreOrderResult;
import com.zc.jwxsdk.entity.pay.SdkPayType;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.net.JWXApiService;
import com.zc.jwxsdk.net.JWXBaseObserver;
import com.zc.jwxsdk.ui.adapter.PayAdapter;
import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.ui.view.CustomLinearLayout;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.ToastUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

@Content(value = "jwx_activity_pay")
public class JWXPayActivity extends JWXBaseActivity implements PayAdapter.IPayChoiceListener {
    @ViewField(value = "sdk_ll_payRoot")
    CustomLinearLayout llPayRoot;
    @ViewField(value = "sdk_tv_titleTxt")
    TextView tvTitle;
    @ViewField(value = "sdk_iv_titleIcon")
    ImageView ivClose;
    @ViewField(value = "sdk_rv_payType")
    RecyclerView rvPayType;
    @ViewField(value = "sdk_tv_originalPrice")
    TextView tvOriginalPrice;
    @ViewField(value = "sdk_tv_productName")
    TextView tvProductName;
    @ViewField(value = "sdk_tv_realPay")
    TextView tvRealPay;
    PayAdapter payAdapter;
    PreOrderResult orderResult;
    List<SdkPayType> payTypes;
    String productName;
    String productId;
    String uid;
    /**
     * Index into payTypes of the chosen method. It starts at 0 and changes only in onItemClick, so
     * confirmPay uses the first entry until an item is tapped.
     */
    int curType;
    /**
     * Expects a PreOrderResult under "data". With no pay types it shows a failure toast and
     * finishes without building any views.
     */
    private void initData() {
        orderResult = getIntent().getParcelableExtra("data");
        productName = getIntent().getStringExtra("productName");
        productId = getIntent().getStringExtra("productId");
        uid = getIntent().getStringExtra("uid");
        payTypes = orderResult.getPay_types();
        if (payTypes.isEmpty()) {
            ToastUtils.show(this,"获取支付信息失败");
            finish();
            return;
        }
        initView();
    }
    private void initView() {
        // More than two methods fix the list height to the dp_110 dimension; with one or two, the
        // layout's own height is kept.
        if (payTypes.size() > 2) {
            Logger.log("setRVLayoutParams");
            ViewGroup.LayoutParams params = rvPayType.getLayoutParams();
            int height = (int) getResources().getDimension(ResourceUtils.getResId("dimen","dp_110"));
            params.height = height;
            rvPayType.setLayoutParams(params);
        }
        llPayRoot.initRootView();
        tvTitle.setText("充值中心");
        ivClose.setImageResource(ResourceUtils.getResId("drawable","jwx_ic_round_close"));
        ivClose.setVisibility(View.VISIBLE);
        String discount = orderResult.getDiscount();
        //打折率保留两位小数
        BigDecimal discountBD = new BigDecimal(discount).setScale(2,RoundingMode.HALF_UP).multiply(BigDecimal.TEN);
        Logger.log("discountBD = " + discountBD);
        String content = discountBD.stripTrailingZeros().toPlainString();
        payAdapter = new PayAdapter(this, payTypes,content);
        rvPayType.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvPayType.setNestedScrollingEnabled(false);
        rvPayType.setAdapter(payAdapter);
        payAdapter.setListener(this);
        tvOriginalPrice.setText("原价：¥ " + orderResult.getPrice());
        tvProductName.setText(productName);
        tvRealPay.setText("还需支付：¥ " + orderResult.getAmt());
    }
    @Click(value = "sdk_iv_titleIcon")
    private void closePay(View view) {
        SdkHolder.instance.payCallback.onPayFailed(-2,"取消支付");
        finish();
    }
    @Click(value = "sdk_btn_confirmPay")
    private void confirmPay(View view) {
        // Disabled so a second tap cannot send another pay request while this one is in flight.
        view.setEnabled(false);
        SdkPayType payType = payTypes.get(curType);
        String my_order_id = orderResult.getMy_order_id();
        JWXApiService.getInstance().pay(my_order_id,payType.getPay_code())
                .subscribe(new JWXBaseObserver<PayResult>() {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // The failure goes to the host's callback, and the screen stays open.
                        SdkHolder.instance.payCallback.onPayFailed(code,message);
                    }

                    @Override
                    public void onSuccess(PayResult payResult) {
                        //充值用户id 落单编号 商品id 商品名称 订单价格
                        DbManager dbManager = DbManager.getInstance(SdkHolder.instance.getActivity());
                        // Any earlier row for this order id is removed first, so the insert leaves
                        // one row per order.
                        dbManager.deleteOrder(my_order_id);
                        // The values are encrypted in the same order as the insert columns: uid,
                        // order_id, product_id, product_name, amt.
                        String[] args = UserDbHelper.encryptArgs(new String[]{
                                JWXPayActivity.this.uid, my_order_id, JWXPayActivity.this.productId,
                                JWXPayActivity.this.productName, JWXPayActivity.this.orderResult.getAmt()
                        });
                        dbManager.helper.execSql("insert into order_info(uid,order_id,product_id,product_name,amt) values(?,?,?,?,?)", args);
                        startPay(payResult);
                    }
                });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
    /**
     * An empty pay_url shows a toast and stops without launching anything. A pay code containing
     * "h5" opens JWXPayWebActivity with the URL, order id and product id. Any other code opens
     * JWXScanPayActivity, which gets the pay_url as "payToken" along with the pay code. Both
     * branches finish this screen.
     */
    private void startPay(PayResult payResult) {
        Logger.log("payResult = " + payResult);
        if (TextUtils.isEmpty(payResult.getPay_param().getPay_url())) {
            Toast.makeText(this, "获取支付信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payResult.getPay_code().contains("h5")) {
            Intent intent = new Intent(this,JWXPayWebActivity.class);
            intent.putExtra("url",payResult.getPay_param().getPay_url());
            intent.putExtra("orderId",payResult.getMy_order_id());
            intent.putExtra("productId",productId);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this,JWXScanPayActivity.class);
            intent.putExtra("payToken",payResult.getPay_param().getPay_url());
            intent.putExtra("payType",payResult.getPay_code());
            intent.putExtra("orderId",payResult.getMy_order_id());
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onBackPressed() {
        // Back is handled like the close icon: it reports cancel code -2 and closes without
        // calling super.
        SdkHolder.instance.payCallback.onPayFailed(-2,"取消支付");
        finish();
    }
    /**
     * The loop keeps the last entry flagged 1 and clears it; when none is flagged, index 0 is
     * cleared. Then pos is flagged, stored in curType, and the whole list is redrawn. Example:
     * flags [1,0,0] and a tap on 2 give [0,0,1] with curType 2.
     */
    @Override
    public void onItemClick(int pos) {
        int curPos = 0;
        for (int i = 0; i < payTypes.size(); i++) {
            SdkPayType sdkPayType = payTypes.get(i);
            if (sdkPayType.isIs_first_choice() == 1) {
                curPos = i;
            }
        }
        payTypes.get(curPos).setIs_first_choice(0);
        payTypes.get(pos).setIs_first_choice(1);
        curType = pos;
        payAdapter.notifyDataSetChanged();
    }
    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onpause----------------");
        // Finishing on every pause also closes the screen when the next payment activity starts or
        // the app goes to the background. That path sends no callback.
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("onstop----------------");
    }
}
