/*
 * Receives the device's OAID and keeps it in the cache, from where device activation sends it.
 */
package com.zc.jwxsdk.utils;

import com.zc.oaidtool.OAIDTools;

public final class OaidCallback implements OAIDTools.OAIDCallback {
    @Override
    public void onOaid(String oaid) {
        Logger.d("oaid = " + oaid);
        if (oaid != null) {
            CacheHolder.instance.map.put("oaid", oaid);
        }
    }
}
