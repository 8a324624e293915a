/*
 * Third-party login settings of the init reply; only TapTap is known.
 */
package com.zc.jwxsdk.entity.init;

public class ThirdLoginConfig {
    public TapConfig taptap;

    public static class TapConfig {
        public String tt_client_id;
        public String tt_client_token;
        public int screenOrientation;
    }
}
