/*
 * The game's side of a rewarded-ad order, as GameActivity fills it.
 */
package com.zc.jwxsdk.model;

public class JWXADParams {
    public String cp_order_id;
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String product_id;
    public String product_name;
    public String extra;
    public String currency;
}
