/*
 * Stand-in for the rewarded-ad library's listener: the video was watched, or it failed.
 */
package com.zc.jwxadmanager;

public interface CsjAdCallback {
    void onVideoComplete(String msg);

    void onFailure(String msg);
}
