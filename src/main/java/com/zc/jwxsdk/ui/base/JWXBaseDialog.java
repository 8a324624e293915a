/*
 * Base dialog that injects annotated views, blocks cancelling by the back key or by touching
 * outside, and sizes its window from mScale and mPro before calling initViews. Subclasses set
 * mScale and mPro in their constructors, which run before onCreate, so the sizing uses those
 * values. initViews runs after injection, so subclass view fields are already filled when it runs.
 * dismiss closes the dialog and then unbinds through DialogKnife.
 */
package com.zc.jwxsdk.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zc.jwxsdk.utils.DeviceUtils;
import com.zc.jwxsdk.utils.ResourceUtils;
import com.zc.jwxsdk.utils.annotations.knife.DialogKnife;

//项目中的所有自定义的弹窗的父类
public class JWXBaseDialog extends Dialog {
    /**
     * A value of 0 gives a wrap-content width and leaves the height as the window already has it.
     */
    public float mScale = 0.8F;
    /**
     * Ratio of height to computed width; 0 gives a wrap-content height.
     */
    public float mPro = 0;

    public JWXBaseDialog(Context context) {
        super(context, ResourceUtils.getResId("style", "Jwx.CustomDialog"));
    }


    @Override
    public void dismiss() {
        super.dismiss();
        DialogKnife.unbind(this);
    }


    public JWXBaseDialog(Context context, float scale) {
        super(context, ResourceUtils.getResId("style", "Jwx.CustomDialog"));
        mScale = scale;
    }


    public void initViews(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化相关的布局视图对象的查找(按照标准名称)
        DialogKnife.inject(this);
        //普通的弹窗不能点击屏幕外区域取消，也不能点击返回键取消
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //获取当前弹窗的window对象
        Window window = getWindow();
        //获取window的相关参数对象
        WindowManager.LayoutParams attributes = window.getAttributes();
        getContext().getResources().getDimension(ResourceUtils.getResId("dimen","dp_420"));
        float dimension_380 = getContext().getResources().getDimension(ResourceUtils.getResId("dimen","dp_380"));
        if (mScale == 0){
            attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            //小屏设备按固定尺寸计算宽度，否则按屏幕较短的一边计算
            if ((int)DeviceUtils.getScreenWidthDp() <= 320){
                attributes.width = (int) (dimension_380 * mScale);
            }else {
                // Otherwise the shorter screen side is used. For example, a 1080x2340 px screen at
                // scale 0.9 gives 972 px wide, and with mPro 0.85 the height is 826 px.
                attributes.width = (int) (Math.min(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()) * mScale);
            }
            if (mPro != 0){
                attributes.height = (int) (attributes.width * mPro);
            }else {
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);
        //初始化相关的布局控件的数据
        initViews();
    }

    /**
     * Same as the scale constructor, but the style is looked up by the given theme name.
     */
    public JWXBaseDialog(Context context, float scale, String theme) {
        super(context, ResourceUtils.getResId("style", theme));
        mScale = scale;
    }
}
