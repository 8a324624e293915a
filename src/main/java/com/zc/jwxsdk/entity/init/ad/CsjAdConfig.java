/*
 * The ad network's app and placement, the pay code of ad orders and the screen orientation.
 */
package com.zc.jwxsdk.entity.init.ad;

public class CsjAdConfig {
    public String app_id;
    public String adv_position_id;
    public String pay_code;
    public int screenOrientation;
}
