/*
 * Main-thread task from JsBridge.outWeb that reads a url from a JSON string and opens it in an
 * outside app that can browse it.
 */
package com.zc.jwxsdk.js;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public final class OpenUrlTask implements Runnable {
    public final JsBridge bridge;
    public final String jsonData;

    public OpenUrlTask(JsBridge bridge, String jsonData) {
        this.bridge = bridge;
        this.jsonData = jsonData;
    }

    @Override
    public final void run() {
        try {
            // A missing url key yields an empty string rather than an exception, and malformed
            // JSON lands in the catch below.
            String url = new JSONObject(jsonData).optString("url");
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and the selector leaves the choice of target app to the
            // system's browsable matching.
            intent.setComponent(null);
            intent.setSelector(null);
            // Starts nothing when no app can handle the URI, which avoids
            // ActivityNotFoundException.
            if (intent.resolveActivity(bridge.activity.getPackageManager()) != null) {
                bridge.activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
