/*
 * The SDK's local settings: agreement, token, user id, adv id, float position and the like.
 */
package com.zc.jwxsdk.utils.local;

public final class LocalStore {
    public final SharedPrefsStore prefs = new SharedPrefsStore("jwx_sdk_prefs");
}
