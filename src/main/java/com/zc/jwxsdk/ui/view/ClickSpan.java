/*
 * A tappable protocol title in a text. Type 1 opens the user agreement, any other type the privacy
 * policy, at the address the protocols request stored in prefs, in an app that can browse it.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

public class ClickSpan extends ClickableSpan {
    private final Context context;
    private final int type;

    public ClickSpan(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        String url = LocalStoreHolder.store.prefs.get(type == 1 ? "agreementUrl" : "privacyUrl", "").toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(context.getColor(ResourceUtils.getResId("color", "jwx_color_main")));
        ds.setUnderlineText(false);
    }
}
