/*
 * Row object for order_info, filled by CursorMapper. Field names map to column names through the
 * camelCase rule: orderId reads order_id, while amt, uid, product_id and product_name match their
 * columns directly. Every field is a String because the mapper sets decrypted strings.
 */
package com.zc.jwxsdk.db.data;

public class DBOrderInfo {
    String amt;
    String orderId;
    String product_id;
    String product_name;

    public String getAmt() {
        return amt;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public String getProduct_id() {
        return this.product_id;
    }

    public String getProduct_name() {
        return this.product_name;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    String uid;

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
