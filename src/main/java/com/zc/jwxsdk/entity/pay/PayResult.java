/*
 * The reply to a chosen pay type: our order id, the pay code and the address or token to pay with.
 */
package com.zc.jwxsdk.entity.pay;

public class PayResult {
    private String my_order_id;
    private String pay_code;
    private PayParam pay_param;

    public String getMy_order_id() {
        return my_order_id;
    }

    public String getPay_code() {
        return pay_code;
    }

    public PayParam getPay_param() {
        return pay_param;
    }

    public static class PayParam {
        private String pay_url;

        public String getPay_url() {
            return pay_url;
        }
    }

    @Override
    public String toString() {
        return "PayResult{my_order_id='" + my_order_id + "', pay_code='" + pay_code + "'}";
    }
}
