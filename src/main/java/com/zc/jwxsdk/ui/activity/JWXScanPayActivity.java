/*
 * Shows a scan-to-pay screen that draws the launching intent's pay token as a QR code and closes
 * itself when the user queries payment or taps the close icon. initData must run before initView,
 * because the hint text and token it reads from the intent are used there. initView then styles
 * the title, shows the close icon and asks createPayQr for a bitmap as wide as the QR image view's
 * layout width. Both click targets lead to queryOrder, which finishes the activity. onPause
 * removes any queued queryRunnable from the shared app handler.
 */
package com.zc.jwxsdk.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.ui.view.CustomLinearLayout;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.annotations.Click;
import com.zc.jwxsdk.utils.annotations.Content;
import com.zc.jwxsdk.utils.annotations.ViewField;

import java.util.Hashtable;

@Content("jwx_activity_scan_pay")
public class JWXScanPayActivity extends JWXBaseActivity {
    @ViewField("sdk_ll_qrPayRoot")
    CustomLinearLayout llRoot;
    @ViewField("sdk_iv_qrView")
    ImageView ivQr;
    @ViewField("sdk_iv_titleClose")
    ImageView ivClose;
    @ViewField("sdk_tv_titleTxt")
    TextView tvTitle;
    @ViewField("sdk_tv_qrHint")
    TextView tvQrHint;

    private boolean isClose=true;

    /**
     * String encoded into the QR; when it is null, createPayQr finishes the screen instead of
     * drawing.
     */
    private String payToken;
    private String orderId;
    private String textHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        payToken=getIntent().getStringExtra("payToken");
        String type=getIntent().getStringExtra("payType");
        orderId=getIntent().getStringExtra("orderId");
        // The intent must carry payType. Any value starting with "wx" picks the first hint, and
        // every other value picks the second.
        if(type.startsWith("wx")){
            textHint="请使用微信扫码支付";
        }else{
            textHint="请使用支付宝扫码支付";
        }
    }

    private void initView() {
        llRoot.initRootView();
        String pay_order=getString(ResourceUtils.getResId("string", "jwx_pay_order"));
        tvTitle.setText(pay_order);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setTextSize(16);
        tvQrHint.setText(textHint);

        Drawable dr = this.getResources().getDrawable(ResourceUtils.getResId("drawable", "jwx_ic_close"), null);
        ivClose.setImageDrawable(dr);
        ivClose.setVisibility(View.VISIBLE);

        // The layout must give the view a fixed pixel width, because that number becomes both
        // sides of the square QR bitmap. A null result leaves the view empty.
        ivQr.setImageBitmap(createPayQr(ivQr.getLayoutParams().width));
    }

    /**
     * Encodes the token with UTF-8, low error correction and a one-module quiet zone. It then
     * copies the matrix row by row into ARGB pixels, black for set modules and white otherwise.
     * For qrWidth 300, module (x=5, y=2) lands at index 2*300+5 = 605.
     */
    private Bitmap createPayQr(int qrWidth) {
        if(payToken==null){
            // finish() does not stop onCreate, so initView still runs and sets a null image.
            finish();
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, "L");
            hints.put(EncodeHintType.MARGIN, "1");
            BitMatrix bitMatrix = new QRCodeWriter().encode(payToken, BarcodeFormat.QR_CODE, qrWidth, qrWidth, hints);
            int[] pixels = new int[qrWidth * qrWidth];
            for (int y = 0; y < qrWidth; y++) {
                for (int x = 0; x < qrWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * qrWidth + x] = Color.BLACK;
                    } else {
                        pixels[y * qrWidth + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrWidth, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrWidth);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap addLogo(Bitmap bitmap, Bitmap logo) {
        if (bitmap == null) {
            return null;
        }
        if (logo == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // scale the logo to 20% of the QR size around the center
        canvas.scale(width * 0.2f / logoWidth, height * 0.2f / logoHeight, width / 2f, height / 2f);
        // The logo is drawn centered in unscaled coordinates, and the canvas was scaled about the
        // center, so it stays centered. Example: 300x300 QR and 100x100 logo give scale 0.6 and a
        // draw at (100,100), which maps to 120..180, a 60px logo.
        canvas.drawBitmap(logo, width / 2f - logoWidth / 2f, height / 2f - logoHeight / 2f, null);

        return newBitmap;
    }

    /**
     * The query button and the title close icon share this handler, so both end the screen.
     */
    @Click({"sdk_btn_queryPay", "sdk_iv_titleClose"})
    private void queryPay(View v) {
        queryOrder(orderId);
    }

    Runnable queryRunnable;
    private synchronized void queryOrder(String orderId) {
        finish();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Pulls a pending query off the app-wide handler so it does not fire after the screen
        // leaves the foreground.
        if(queryRunnable!=null){
            AppContainer.instance.handlerHolder.handler.removeCallbacks(queryRunnable);
        }
    }
}
