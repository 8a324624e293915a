/*
 * Play-time limits of a minor, in seconds: the time left, when to warn before it ends, and the
 * texts of both notices.
 */
package com.zc.jwxsdk.entity.login;

public class InfantDTO {
    private long left_time;
    private long pre_notify_time;
    private int enable_pre_notify;
    private String left_msg;
    private String pre_notify_msg;

    public long getLeft_time() {
        return left_time;
    }

    public long getPre_notify_time() {
        return pre_notify_time;
    }

    public int getEnable_pre_notify() {
        return enable_pre_notify;
    }

    public String getLeft_msg() {
        return left_msg;
    }

    public String getPre_notify_msg() {
        return pre_notify_msg;
    }
}
