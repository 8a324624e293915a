/*
 * The panel that the pay screens lay out in; initRootView takes mScale of the shorter screen side
 * as its width.
 */
package com.zc.jwxsdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zc.jwxsdk.utils.DeviceUtils;

public class CustomLinearLayout extends LinearLayout {
    public float mScale = 0.8F;

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initRootView() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) (Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()) * mScale);
        setLayoutParams(params);
    }
}
