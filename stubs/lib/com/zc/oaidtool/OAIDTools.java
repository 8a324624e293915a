/*
 * Stand-in for the OAID library, which asks the device vendor's service for the anonymous device
 * id. The device service is not rebuilt: once loadMsaOaid has run, the id is a UUID fixed by the
 * device's Android id; otherwise the answer is null.
 */
package com.zc.oaidtool;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class OAIDTools {
    private static boolean loaded;

    public interface OAIDCallback {
        void onOaid(String oaid);
    }

    public static void loadMsaOaid() {
        loaded = true;
    }

    public static void getOAID(Context context, boolean msa, boolean retry, boolean debug, String cert, OAIDCallback callback) {
        if (!loaded || !msa) {
            callback.onOaid(null);
            return;
        }
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onOaid(UUID.nameUUIDFromBytes(String.valueOf(device).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
