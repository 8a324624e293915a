/*
 * Holds the in-memory cache of values every request carries: gid, client key, user token, OAID.
 */
package com.zc.jwxsdk.utils;

public abstract class CacheHolder {
    public static final MapHolder instance = new MapHolder();
}
