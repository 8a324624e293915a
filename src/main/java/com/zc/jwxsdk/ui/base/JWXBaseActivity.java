/*
 * Base of the SDK's screens. onCreate inflates the layout that @Content names, binds @ViewField
 * views and wires @Click methods through DialogKnife; a screen without @Content builds its own
 * view. fullScreenActivity hides the status and navigation bars.
 */
package com.zc.jwxsdk.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.zc.jwxsdk.utils.annotations.knife.DialogKnife;

public class JWXBaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = DialogKnife.inflate(this, this, null);
        if (root != null) {
            setContentView(root);
            DialogKnife.bind(this, root);
        }
    }

    public void fullScreenActivity() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
