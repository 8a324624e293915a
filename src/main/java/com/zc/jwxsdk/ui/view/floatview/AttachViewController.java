/*
 * Runs the float button over the game: shows and hides it, shows the drop area at the bottom
 * centre of the screen while it is dragged, tells whether a point lies in that area (a half disc
 * on the bottom edge, highlighted while the finger is inside), and opens the float menu page.
 */
package com.zc.jwxsdk.ui.view.floatview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.ui.activity.JWXFloatWebActivity;
import com.zc.jwxsdk.ui.view.floatview.widget.SdkFloatButton;
import com.zc.jwxsdk.utils.DeviceUtils;

public class AttachViewController {
    private static final int AREA_COLOR = 0x99000000;
    private static final int AREA_ACTIVE_COLOR = 0xCCE53935;

    private final int areaRadius = DeviceUtils.dp2px(80);
    private SdkFloatButton floatButton;
    private TextView dropArea;
    private WindowManager dropAreaManager;

    public void showFloatView() {
        if (floatButton == null) {
            floatButton = new SdkFloatButton(this, SdkHolder.instance.getActivity());
        }
        floatButton.show();
    }

    public void hideFloatView() {
        hideDropArea();
        if (floatButton != null) {
            floatButton.cleanUpBeforeDestroy();
            floatButton = null;
        }
    }

    public void showDropArea() {
        if (dropArea != null) {
            return;
        }
        Activity activity = SdkHolder.instance.getActivity();
        dropArea = new TextView(activity);
        dropArea.setText("拖到此处隐藏");
        dropArea.setTextColor(Color.WHITE);
        dropArea.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadii(new float[]{areaRadius, areaRadius, areaRadius, areaRadius, 0, 0, 0, 0});
        background.setColor(AREA_COLOR);
        dropArea.setBackground(background);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(areaRadius * 2, areaRadius,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dropAreaManager = activity.getWindowManager();
        dropAreaManager.addView(dropArea, lp);
    }

    public void hideDropArea() {
        if (dropArea != null) {
            dropAreaManager.removeViewImmediate(dropArea);
            dropArea = null;
        }
    }

    /**
     * True when the screen point (x, y) lies in the drop area.
     */
    public boolean refreshDropAreaState(float x, float y) {
        float dx = x - DeviceUtils.getScreenWidth() / 2f;
        float dy = y - DeviceUtils.getScreenHeight();
        boolean inside = dx * dx + dy * dy <= (float) areaRadius * areaRadius;
        if (dropArea != null) {
            ((GradientDrawable) dropArea.getBackground()).setColor(inside ? AREA_ACTIVE_COLOR : AREA_COLOR);
        }
        return inside;
    }

    public void showFloatMenuActivity() {
        Activity activity = SdkHolder.instance.getActivity();
        activity.startActivity(new Intent(activity, JWXFloatWebActivity.class));
    }
}
