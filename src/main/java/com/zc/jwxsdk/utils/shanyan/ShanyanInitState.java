/*
 * What the one-key login library answered to init: its code and text.
 */
package com.zc.jwxsdk.utils.shanyan;

public final class ShanyanInitState {
    public int code;
    public String result;
}
