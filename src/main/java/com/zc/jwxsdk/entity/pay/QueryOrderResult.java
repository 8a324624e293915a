/*
 * Holds the server's answer to an order status query: the order id, its pay status and the amount.
 * QueryOrderObserver reads it to decide whether to report a successful payment.
 */
package com.zc.jwxsdk.entity.pay;

public class QueryOrderResult {

    /**
     * 我方订单号
     */
    private String my_order_id;

    /**
     * 支付状态
     * 2:支付成功
     */
    private Integer pay_status;

    /**
     * 订单金额
     */
    private String amt;

    public String getAmt() {
        return this.amt;
    }

    public String getMy_order_id() {
        return this.my_order_id;
    }

    /**
     * Boxed Integer, so it can be null. QueryOrderObserver treats only status 2 as paid.
     */
    public Integer getPay_status() {
        return this.pay_status;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setMy_order_id(String my_order_id) {
        this.my_order_id = my_order_id;
    }

    public void setPay_status(Integer pay_status) {
        this.pay_status = pay_status;
    }

    public String toString() {
        return "QueryOrderResult{my_order_id='" + this.my_order_id + '\'' + ", pay_status=" + this.pay_status + ", amt='" + this.amt + '\'' + '}';
    }
}
