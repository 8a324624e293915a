/*
 * The device activation reply: the advertising id the server gives this device.
 */
package com.zc.jwxsdk.entity;

public class DeviceActiveResult {
    private String adv_id;

    public String getAdv_id() {
        return adv_id;
    }
}
