/*
 * A tips dialog with a title, an optional title icon, a text or a spanned content (whose
 * ClickSpans are tappable) and two buttons. It is made with create(context) and the builder's
 * setters, then build(). Either button dismisses the dialog and tells the dismiss callback: agree
 * true, disagree false. Without a disagree text only the agree button shows. The views are bound
 * when the dialog is shown.
 */
package com.zc.jwxsdk.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jwxsdk.ui.base.JWXBaseDialog;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

@Content("jwx_dialog_tips")
public class JWXTipsDialog extends JWXBaseDialog {
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitleTxt;
    @ViewField("sdk_iv_titleIcon")
    ImageView ivTitleIcon;
    @ViewField("sdk_tv_tipsContent")
    public TextView tvTipsContent;
    @ViewField("sdk_btn_tipsAgreed")
    public Button btnAgreed;
    @ViewField("sdk_btn_tipsDisagreed")
    public Button btnDisAgreed;

    /**
     * The dialog keeps the builder itself rather than a copy, so setter calls made after build but
     * before the dialog shows still reach initViews.
     */
    private final Builder builder;

    /**
     * Private, so dialogs come only from Builder.build. scale and pro go to the base class
     * unchanged, and they are 0.8 and 0 unless set.
     */
    private JWXTipsDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        mScale = builder.scale;
        mPro = builder.pro;
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    /**
     * Runs once the views are bound and fills them from the builder.
     */
    @Override
    public void initViews() {
        tvTitleTxt.setText(builder.titleTxt);
        // The icon view's visibility is changed only when an icon is set.
        if (builder.titleIcon != null) {
            ivTitleIcon.setImageDrawable(builder.titleIcon);
            ivTitleIcon.setVisibility(View.VISIBLE);
        }
        // A span takes precedence over plain text when both are set. LinkMovementMethod lets
        // ClickableSpans receive taps, and the transparent highlight keeps a tapped span from
        // being shaded.
        if (builder.contentSpan != null) {
            tvTipsContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvTipsContent.setHighlightColor(Color.TRANSPARENT);
            tvTipsContent.setText(builder.contentSpan);
        } else {
            tvTipsContent.setText(builder.tipsContent);
        }
        btnAgreed.setText(builder.agreedTxt);
        // A null disagree text hides the button with GONE, so it takes no space and the agree
        // button stands alone.
        if (builder.disAgreedTxt != null) {
            btnDisAgreed.setText(builder.disAgreedTxt);
        } else {
            btnDisAgreed.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses first and then reports. The callback is called without a null check, so
     * setDismissCallback must be called for any dialog whose buttons can be tapped.
     */
    @Click("sdk_btn_tipsAgreed")
    private void agreed(View view) {
        dismiss();
        builder.dismissCallback.isAgreed(true);
    }

    @Click("sdk_btn_tipsDisagreed")
    private void disagreed(View view) {
        dismiss();
        builder.dismissCallback.isAgreed(false);
    }

    /**
     * Each setter returns the builder so calls can be chained, and any text left unset stays null.
     */
    public static final class Builder {
        private final Context context;
        private String titleTxt;
        private Drawable titleIcon;
        private String tipsContent;
        private SpannableStringBuilder contentSpan;
        private String agreedTxt;
        private String disAgreedTxt;
        /**
         * Defaults passed to the dialog's mScale and mPro when setScale or setPro is not called.
         */
        private float scale = 0.8F;
        private float pro = 0;
        private OnDismissCallback dismissCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setTitleTxt(String titleTxt) {
            this.titleTxt = titleTxt;
            return this;
        }

        public Builder setTitleIcon(Drawable titleIcon) {
            this.titleIcon = titleIcon;
            return this;
        }

        public Builder setTipsContent(String tipsContent) {
            this.tipsContent = tipsContent;
            return this;
        }

        public Builder setContentSpanBuilder(SpannableStringBuilder contentSpan) {
            this.contentSpan = contentSpan;
            return this;
        }

        public Builder setAgreedTxt(String agreedTxt) {
            this.agreedTxt = agreedTxt;
            return this;
        }

        public Builder setDisAgreed(String disAgreedTxt) {
            this.disAgreedTxt = disAgreedTxt;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setPro(float pro) {
            this.pro = pro;
            return this;
        }

        public Builder setDismissCallback(OnDismissCallback dismissCallback) {
            this.dismissCallback = dismissCallback;
            return this;
        }

        /**
         * Each call makes a new dialog, and all such dialogs share this builder.
         */
        public JWXTipsDialog build() {
            return new JWXTipsDialog(this);
        }
    }
}
