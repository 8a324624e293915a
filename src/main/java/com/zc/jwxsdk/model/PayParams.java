/*
 * The game's side of a payment, as GameActivity fills it from Unity's pay command.
 */
package com.zc.jwxsdk.model;

public class PayParams {
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String cp_order_id;
    public String amt;
    public String product_id;
    public String product_name;
    public String extra;
}
