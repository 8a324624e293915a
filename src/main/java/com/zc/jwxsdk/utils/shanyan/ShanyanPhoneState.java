/*
 * What the one-key login library answered to the phone number prefetch: its code and text.
 */
package com.zc.jwxsdk.utils.shanyan;

public final class ShanyanPhoneState {
    public int code;
    public String result;
}
