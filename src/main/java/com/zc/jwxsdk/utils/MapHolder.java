/*
 * A map shared between the main thread and request threads.
 */
package com.zc.jwxsdk.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MapHolder {
    public final Map<String, Object> map = new ConcurrentHashMap<>();
}
