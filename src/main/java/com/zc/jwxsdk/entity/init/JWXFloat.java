/*
 * Holds the floating-button settings from the init response: an icon, a target URL and an on/off
 * flag. The init handler reads them to fill the global float switches.
 */
package com.zc.jwxsdk.entity.init;

public class JWXFloat {

    /**
     * 浮标icon
     */
    private String float_icon;

    /**
     * 跳转url
     */
    private String float_url;

    /**
     * 是否启用浮标
     */
    private boolean is_enabled;

    public String getFloatIcon() {
        return float_icon;
    }

    public String getFloatUrl() {
        return float_url;
    }

    /**
     * Returns whether the float should be shown. InitObserver copies this flag only when a
     * non-empty float URL is present.
     */
    public boolean isIs_enabled() {
        return is_enabled;
    }

    public void setFloatIcon(String float_icon) {
        this.float_icon = float_icon;
    }

    public void setFloatUrl(String float_url) {
        this.float_url = float_url;
    }

    public void setIs_enabled(boolean is_enabled) {
        this.is_enabled = is_enabled;
    }

    @Override
    public String toString() {
        return "Float{" +
                "is_enabled=" + is_enabled +
                ", float_icon='" + float_icon + '\'' +
                ", float_url='" + float_url + '\'' +
                '}';
    }
}
