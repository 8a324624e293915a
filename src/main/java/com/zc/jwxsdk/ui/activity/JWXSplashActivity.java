/*
 * Splash screen base class that a host app extends, supplying onSplashBefore and onSplashFinish.
 * onSplashBefore runs right after super.onCreate, before any view exists. onCreate builds a
 * full-screen white layout showing the asset jwx_splash.png centered. After 2000 ms it sends
 * SHOW_PROTOCOL to its own main-looper handler. That handler runs SDK activation and calls
 * onSplashFinish on success. Both are dropped when the activity is destroyed before they run. Back
 * presses are swallowed so the sequence cannot be skipped.
 */
package com.zc.jwxsdk.ui.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zc.jwxsdk.JWXSdk;
import com.zc.jwxsdk.callback.OnActivateCallback;
import com.zc.jwxsdk.ui.base.JWXBaseActivity;
import com.zc.jwxsdk.utils.AppContainer;
import com.zc.jwxsdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;

public abstract class JWXSplashActivity extends JWXBaseActivity {
    private static final int CLOSE_SPLASH=0;
    private static final int SHOW_PROTOCOL=1;
    /**
     * Bound to the main looper so activation and onSplashFinish run on the UI thread.
     */
    private final Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_PROTOCOL://展示用户协议
                    Logger.log("------------用户协议-------------------");
                    // onSplashFinish is reached on this path only through the activation
                    // callback's onSuccess.
                    JWXSdk.getInstance().activeSdk(JWXSplashActivity.this,new OnActivateCallback() {
                        @Override
                        public void onSuccess() {
                            onSplashFinish();
                        }
                    });
                    break;
                // CLOSE_SPLASH and any unknown message go straight to onSplashFinish.
                case CLOSE_SPLASH:
                default:
                    onSplashFinish();
                    break;
            }
        }
    };
    private Runnable showProtocol;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashBefore(this,savedInstanceState);
        LinearLayout llContainer = new LinearLayout(this);
        llContainer.setId(View.generateViewId());

        ImageView imgSplash = new ImageView(this);
        imgSplash.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgSplash.setBackgroundColor(Color.WHITE);
        // CENTER shows the image at its own size. The white background fills the rest of the
        // screen.
        imgSplash.setScaleType(ImageView.ScaleType.CENTER);
        AssetManager mAssetManager = this.getAssets();//得到AssetManager
        try {
            InputStream is = mAssetManager.open("jwx_splash.png");//根据路径得到inputStream
            Bitmap bitmap = BitmapFactory.decodeStream(is);//根据inputStream解码成bitmap
            imgSplash.setImageBitmap(bitmap);
            is.close();
        } catch (IOException e) {
            // A missing or unreadable splash asset becomes an unchecked exception, so onCreate
            // cannot complete without it.
            throw new RuntimeException(e);
        }
        llContainer.addView(imgSplash);
        setContentView(llContainer);
        fullScreenActivity();

        // The delay runs on the app-wide handler, which then forwards to this activity's handler.
        showProtocol = new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SHOW_PROTOCOL);
            }
        };
        AppContainer.instance.handlerHolder.handler.postDelayed(showProtocol,2000);
    }

    @Override
    protected void onDestroy() {
        AppContainer.instance.handlerHolder.handler.removeCallbacks(showProtocol);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onRequestPermission(){

    }

    public abstract void onSplashBefore(Context context,Bundle savedInstanceState);

    public abstract void onSplashFinish();

    int count=0;

    /**
     * Empty override, so back presses do nothing on the splash screen.
     */
    @Override
    public void onBackPressed() {
    }
}
