/*
 * Keeps one loading dialog whose progress bar shows a custom drawable spun by an endless
 * ObjectAnimator. dismissDialog stops the spin and closes the dialog. All state lives in static
 * fields shared by every caller. Each showDialog call closes a dialog still shown, rebuilds the
 * dialog, the view and the animator through init, then shows the dialog and starts the animator.
 * Exceptions in either path are printed, not thrown.
 */
package com.zc.jwxsdk.ui.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.zc.jwxsdk.ui.base.JWXBaseDialog;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.ResourceUtils;

public class JWXLoadingDialog {
    /**
     * Set to null after a successful dismiss; a new instance is created on each show.
     */
    private static JWXBaseDialog loadDialog;
    private static ObjectAnimator mRotationAnimator; // 属性动画
    private static ProgressBar progressBar;

    //弹窗取消的方法
    public static void dismissDialog(){
        // The dialog is closed only when it is showing and the animator is running. In any other
        // case the fields are left unchanged.
        Logger.log("loadingDialog-》》》 dismiss........");
        try {
            //如果基础的加载弹窗，如果弹窗对象不为null，并且已经在显示
            if (loadDialog != null && loadDialog.isShowing()){
                //如果旋转动画也不为null，并且旋转动画正在运行中
                if (mRotationAnimator != null && mRotationAnimator.isRunning()){
                    // The animator is cancelled before the dismiss, so it stops rotating the
                    // progress bar of the dialog being closed.
                    mRotationAnimator.cancel();
                    loadDialog.dismiss();
                    loadDialog = null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void init(Context context){
        Logger.log("showLoadingDialog..............");
        //创建一个基础的弹窗对象
        loadDialog = new JWXBaseDialog(context, 0,"Jwx.LoadingDialog");
        //创建加载弹窗相关的布局文件对象
        View contentView = LayoutInflater.from(context).inflate(ResourceUtils.getResId("layout", "jwx_dialog_loading"), null);
        progressBar = contentView.findViewById(ResourceUtils.getResId("id","jwx_pb_loading"));
        // Removing the indeterminate drawable leaves only the background image, and the rotation
        // animator supplies all the motion.
        progressBar.setIndeterminateDrawable(null);//系统的图片不需要

        //加载自己的图片
        progressBar.setBackgroundResource(ResourceUtils.getResId("drawable","jwx_ic_loading"));

        // setupAnimation reads progressBar, so it must run after the bar is found. It makes one
        // linear 0 to 360 degree turn every 1000 ms and repeats forever.
        setupAnimation(); // 设置旋转动画
        //设置弹窗对象的布局文件对象（加载弹窗）
        loadDialog.setContentView(contentView);
    }


    /**
     * 设置属性动画
     */
    private static void setupAnimation() {
        //创建属性动画对象
        mRotationAnimator = ObjectAnimator.ofFloat(progressBar, "rotation", 0f, 360f);
        //设置动画的时长
        mRotationAnimator.setDuration(1000);
        //设置动画执行的次数
        mRotationAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        //设置动画的插值器
        mRotationAnimator.setInterpolator(new LinearInterpolator());
        //设置动画重复的模式
        mRotationAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    //加载弹窗弹出的方法
    public static void showDialog(Context context){
        // Because init runs first, loadDialog is always a new, unshown dialog by the time the
        // isShowing check runs.
        try {
            dismissDialog();
            //初始化弹窗相关的操作
            init(context);
            //如果弹窗不为null，并且没有展示，那么我们就让弹窗展示出来
            if (loadDialog != null && !loadDialog.isShowing()){
                //展示弹窗
                loadDialog.show();
                //如果动画也不为null，并且动画没有开始执行
                if (mRotationAnimator != null && !mRotationAnimator.isStarted()){
                    //动画执行
                    mRotationAnimator.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
