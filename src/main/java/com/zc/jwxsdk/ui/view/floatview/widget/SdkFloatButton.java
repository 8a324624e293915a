/*
 * Shows a draggable floating logo button over the host activity, loading its image from a URL, and
 * tucks it against the screen edge after a quiet period. Showing, clicking or dropping the button
 * starts a timer whose ticks reach the main thread through mTimerHandler. The tick halves the logo
 * bitmap and dims the view unless a drag is in progress. InnerOnDragListener tracks each drag,
 * reports the position to the AttachViewController drop area, and on drop either hides the float
 * view or opens JWXFloatHideActivity. The position is saved on pull-over and read back when the
 * window layout params are built.
 */
package com.zc.jwxsdk.ui.view.floatview.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zc.jwxsdk.AdSwitches;
import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.manager.SdkManager;
import com.zc.jwxsdk.ui.activity.JWXFloatHideActivity;
import com.zc.jwxsdk.ui.view.floatview.AttachViewController;
import com.zc.jwxsdk.utils.DeviceUtils;
import com.zc.jwxsdk.utils.Logger;
import com.zc.jwxsdk.utils.local.LocalStore;
import com.zc.jwxsdk.utils.local.LocalStoreHolder;

import java.util.Timer;
import java.util.TimerTask;

public class SdkFloatButton extends ActivityFloatView {
    /**
     * 悬浮窗布局
     */
    private FloatView floatButton;

    /**
     * 悬浮窗是否在屏幕右侧
     */
    private boolean mIsRight;
    /**
     * 悬浮窗是否可以隐藏
     */
    private boolean mCanHide;

    /**
     * Screen size is read once in the constructor, so these values are not updated after a
     * rotation.
     */
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mScreenHalfWidth;
    private final int mScreenHalfHeight;

    /**
     * True from DRAG_START until DRAG_DROP or DRAG_CANCEL; both the hide tick and onClick do
     * nothing while it is set.
     */
    private boolean mDragging;

    private Activity activity;

    private final AttachViewController controller;
    /**
     * Logo width and height in pixels, 42dp converted once for FloatView's ImageView.
     */
    private final int sizeLogo;

    public SdkFloatButton(AttachViewController controller, Activity activity) {
        super(true);

        this.controller = controller;

        sizeLogo = DeviceUtils.dp2px(42.0F);

        mScreenWidth = DeviceUtils.getScreenWidth();
        mScreenHeight = DeviceUtils.getScreenHeight();

        // In landscape the button starts on the right, which matches the positive lp.x that
        // generateLayoutParams uses by default for that orientation.
        if (mScreenWidth > mScreenHeight) {
            mIsRight = true;
        }

        mScreenHalfWidth = mScreenWidth / 2;
        mScreenHalfHeight = mScreenHeight / 2;
        this.activity = activity;
        this.setOnDragListener(new InnerOnDragListener());
        // Builds the content view here, which also assigns floatButton; every later floatButton
        // use depends on this call.
        this.setContentView(generateContentView(activity, false));
        this.mTimer = new Timer();
    }

    /**
     * 定时使悬浮窗隐藏的handler type
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    /**
     * 更新UI辅助对象
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    // Every tick after the first reaches this point, but clearing mCanHide makes
                    // the hide run only once until startTimerForHide or a drop sets it again.
                    if (mCanHide && !mDragging) {
                        mCanHide = false;
                        // Passing mIsRight also realigns the cropped image to the side the
                        // listener last recorded.
                        floatButton.hideBackground(mIsRight);
                        floatButton.toggleAlpha(true);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Cancels only the pending task and any queued tick; mTimer stays alive so it can be scheduled
     * again, and mCanHide is left unchanged.
     */
    private void removeTimerForHide() {
        if (floatButton != null)
            floatButton.clearAnimation();

        mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Any earlier task is dropped first, so repeated calls restart the countdown instead of
     * stacking timers.
     */
    private void startTimerForHide() {
        mCanHide = true;
        removeTimerForHide();
        TimerTask hideTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view work is posted to
                // the main-looper handler rather than done here.
                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE_LOGO);
            }
        };
        mTimerTask = hideTask;
        if (mCanHide && mTimer != null) {
            // First tick after 3000 ms, then one every 1000 ms until cancelled; ticks are ignored
            // while dragging, so the button still hides once a drag ends.
            mTimer.schedule(hideTask, 3000, 1000);
        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void cleanUpBeforeDestroy() {
        super.cleanUpBeforeDestroy();
        // Stops pending hides before the Timer is cancelled; with mTimer null, startTimerForHide
        // can no longer schedule anything.
        removeTimerForHide();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops the held activity, so getTopActivity falls back to the superclass from then on.
        activity = null;
    }

    /**
     * 隐藏悬浮窗Logo
     *
     * @return true表示有执行隐藏操作；false表示未执行任何操作
     */
    @Override
    public boolean hide() {
        // Returns true only when the view was visible and is now GONE; a view that is missing or
        // already hidden gives false.
        final View contentView = getContentView();
        if (contentView == null) {
            return false;
        }

        // 1.判断Logo状态
        if (contentView.getVisibility() == View.VISIBLE) {
            // 1.1如果Logo显示，就关闭Logo
            enablePullOver(false);
            getContentView().clearAnimation();
            removeTimerForHide();

            contentView.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    /**
     * 判断悬浮窗是否可见
     *
     * @return true表示可见
     */
    public boolean isVisible() {
        final View contentView = getContentView();
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            // A view marked VISIBLE still counts as hidden when the superclass reports it is not
            // attached.
            return super.isAttached();
        } else {
            return false;
        }
    }

    @Override
    public void onPullOver() {
        // The saved floatX and floatY are the values generateLayoutParams reads back to restore
        // the button's position.
        LocalStore store = LocalStoreHolder.store;
        store.prefs.put("floatX", getPosX());
        store.prefs.put("floatY", getPosY());
    }

    /**
     * Attaches to the top activity if needed, makes the view visible, restarts the hide countdown
     * and plays the fade and scale-in.
     */
    public void show() {
        if (!super.isAttached())
            super.showOnTopActivity();

        View v = getContentView();
        if (v == null)
            return;
        v.setVisibility(View.VISIBLE);

        startTimerForHide();

        if (floatButton != null) {
            floatButton.showBackground();
            floatButton.playShowAnimate();
        }

        // onShown runs with dragging switched off, and dragging is switched back on straight
        // after.
        setDraggable(false);
        onShown();
        setDraggable(true);
    }

    @Override
    public View generateContentView(Context context, boolean left) {
        floatButton = new FloatView(context);
        return floatButton;
    }

    /**
     * 生成悬浮窗布局对应的窗口属性信息
     *
     * @return 悬浮窗布局对应的窗口属性信息
     */
    @Override
    public WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams lp = super.generateLayoutParams();
        // With CENTER gravity, lp.x and lp.y are offsets from the screen centre, so negative x
        // moves left and negative y moves up.
        lp.gravity = Gravity.CENTER;
        lp.type = 13;
        // 加载上次的位置
        if (getContentView() != null) {
            LocalStore store = LocalStoreHolder.store;
            int posY = (Integer) store.prefs.get("floatY", 0);
            // A stored Y of exactly 0 is read the same as no stored position, so the orientation
            // default is used.
            if (posY != 0) {
                final int posX = (Integer) store.prefs.get("floatX", 0);
                lp.x = posX;
                lp.y = posY;
            } else {
                if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // Portrait default: left edge, a quarter of the height above centre plus
                    // 100px; on a 1080x1920 screen that is x = -540, y = -480 + 100 = -380.
                    lp.x = -mScreenHalfWidth;
                    lp.y = -(mScreenHalfHeight / 2) + 100;
                } else {
                    // Landscape default mirrors the portrait one: right edge and below centre.
                    lp.x = mScreenHalfWidth;
                    lp.y = (mScreenHalfHeight / 2) - 100;
                }
            }
        }
        return lp;
    }

    @Override
    public boolean hide(boolean byForce) {
        enablePullOver(false);
        // Unlike hide(), this calls clearAnimation without checking the content view for null
        // first.
        getContentView().clearAnimation();
        removeTimerForHide();

        return super.hide(byForce);
    }

    @Override
    public Activity getTopActivity() {
        if (null != activity)
            return activity;
        return super.getTopActivity();
    }

    public class InnerOnDragListener implements OnDragListener {
        /**
         * Latch that stays true only while every sampled drag event is near a side edge; initEdge
         * resets it at each DRAG_START.
         */
        private boolean isMovingAtEdge;

        private InnerOnDragListener() {
        }

        private void initEdge() {
            isMovingAtEdge = true;
        }

        /**
         * Can only clear the latch, never set it again, so one event away from the edge spoils the
         * whole drag.
         */
        private void setMovingAtEdge(boolean flag) {
            if (isMovingAtEdge)
                isMovingAtEdge = flag;
        }

        /**
         * 判断是否是移到边缘
         */
        private boolean isMoveToEdge(DragEvent event, boolean isRight) {
            if (!isMovingAtEdge)
                return false;

            // A drop counts as an edge tuck only if the vertical travel stays within one button
            // height and the finger moved toward the current side.
            float dydiffs = Math.abs(event.getPosY() - event.getStartY());

            if (dydiffs > floatButton.getHeight())
                return false;

            if (isRight) {
                return event.getPosX() > event.getStartX();
            } else {
                return event.getPosX() < event.getStartX();
            }
        }

        @Override
        public void onDrag(View view, DragEvent event) {
            // Recomputed on every event so the drop branch and the hide tick use the side the
            // button is on now.
            mIsRight = (currentSide() == Gravity.RIGHT);

            switch (event.getAction()) {
                case DRAG_START: {
                    mDragging = true;

                    removeTimerForHide();
                    floatButton.showBackground();
                    // Brings the button back to full opacity and the whole logo while it is being
                    // dragged.
                    floatButton.toggleAlpha(false);

                    initEdge();
                    setMovingAtEdge(floatButton.isEdge(event));

                    controller.showDropArea();
                    break;
                }
                case DRAG_MOVE: {
                    mDragging = true;
                    setMovingAtEdge(floatButton.isEdge(event));
                    controller.refreshDropAreaState(event.getPosX(), event.getPosY());
                    break;
                }
                case DRAG_DROP:
                case DRAG_CANCEL: {
                    mDragging = false;

                    floatButton.refreshFloatGravity(mIsRight);
                    setMovingAtEdge(floatButton.isEdge(event));

                    // Tucking toward the edge hides at once by sending the tick directly, instead
                    // of waiting the 3000 ms countdown.
                    if (isMoveToEdge(event, mIsRight)) {
                        enablePullOver(false);

                        mCanHide = true;
                        Message msg = mTimerHandler.obtainMessage();
                        msg.what = HANDLER_TYPE_HIDE_LOGO;
                        mTimerHandler.sendMessage(msg);
                    } else {
                        startTimerForHide();
                    }

                    controller.hideDropArea();
                    // The drop position decides whether the button landed in the hide area; if the
                    // preference is on, the float view is hidden at once with no prompt, and
                    // otherwise JWXFloatHideActivity is started from SdkHolder's activity.
                    boolean intoHideArea = controller.refreshDropAreaState(event.getPosX(), event.getPosY());
                    if (intoHideArea) {
                        if ((Boolean) LocalStoreHolder.store.prefs.get("pref_turn_off_action_hint", Boolean.FALSE)) {
                            controller.hideFloatView();
                            return;
                        }

                        SdkManager manager = SdkHolder.instance;
                        Intent intent = new Intent(manager.getActivity(), JWXFloatHideActivity.class);
                        manager.getActivity().startActivity(intent);
                    }

                    break;
                }
                default:
                    // Any other action hides both the float view and the drop area.
                    controller.hideFloatView();
                    controller.hideDropArea();
                    break;
            }
        }
    }

    /**
     * 悬浮窗布局
     */
    public class FloatView extends FrameLayout implements OnClickListener {

        private final ImageView ivLogo;
        /**
         * The full downloaded logo; it stays null until Picasso delivers it, so hideBackground and
         * showBackground have no image before then.
         */
        private Bitmap icFloat;
        /**
         * Picasso holds a Target only weakly, so the view keeps the logo's Target alive until the
         * load is delivered.
         */
        private Target logoTarget;

        public FloatView(Context context) {
            super(context);

            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(true);
            setWillNotDraw(true);

            ivLogo = new ImageView(context);
            ivLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Loads the logo without the memory cache or network cache, so it is fetched again
            // each time a FloatView is built.
            Picasso
                    .with(context)
                    .load(AdSwitches.floatIcon)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(logoTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            icFloat = bitmap;
                            // When a hide is already pending, a tick is sent now so the halved
                            // image is applied once the bitmap exists.
                            if (mCanHide) {
                                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE_LOGO);
                            }
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    });
            LayoutParams lp = new LayoutParams(sizeLogo, sizeLogo);
            lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            addView(ivLogo, lp);
            setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(mDragging)
                return;

            // The view's tag holds the last accepted click time; a click within 1000 ms of it is
            // dropped.
            final Object tag = v.getTag();
            final long current = System.currentTimeMillis();
            if (tag != null) {
                final long lastClickTime = (Long) tag;
                long intervalTime = current - lastClickTime;
                if (intervalTime <= 1000) { // 1s
                    Logger.log("间隔-------------------1s");
                    return;
                }
            }

            v.setTag(current);
            startTimerForHide();
            controller.showFloatMenuActivity();
        }

        public boolean isEdge(DragEvent event) {
            // Near an edge means within one button width of either side; with a 1080px screen and
            // a 126px view, x < 126 or x > 954.
            return event.getPosX() > mScreenWidth - getWidth() || event.getPosX() < getWidth();
        }

        public void refreshFloatGravity(boolean right) {
            ivLogo.setScaleType(right ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
        }

        public void toggleHighlight(boolean select) {
        }

        public void toggleAlpha(boolean select) {
            setAlpha(select ? 0.6f : 1.0f);
        }

        /**
         * 隐藏Logo的背景，只显示Logo图片靠屏幕内侧的一半
         */
        public void hideBackground(boolean refreshGravity) {
            if (icFloat != null) {
                final int width = icFloat.getWidth();
                final int height = icFloat.getHeight();

                final int[] location = new int[2];
                ivLogo.getLocationOnScreen(location);

                final int locationX = location[0];
                final int halfWidth = width / 2;
                Bitmap bitmap = null;
                // Side is judged from the ImageView's real position on screen, not from mIsRight.
                boolean isRight = locationX > mScreenHalfWidth;
                if (isRight) {
                    // On the right edge the left half is kept, so the visible part faces the
                    // screen's middle; for a 120px-wide bitmap that is columns 0 to 59.
                    bitmap = Bitmap.createBitmap(icFloat, 0, 0, halfWidth, height);
                    refreshFloatGravity(true);
                } else {
                    // On the left edge the right half is kept, starting at column halfWidth.
                    bitmap = Bitmap.createBitmap(icFloat, halfWidth, 0, halfWidth, height);
                    refreshFloatGravity(false);
                }

                ivLogo.setImageBitmap(bitmap);
                if (refreshGravity)
                    floatButton.refreshFloatGravity(mIsRight);
            }

            // Runs even when no bitmap has loaded yet, passing false to enablePullOver.
            enablePullOver(false);
        }

        public void showBackground() {
            // Restores the uncropped bitmap, undoing hideBackground; it sets null if the logo has
            // not loaded.
            ivLogo.setImageBitmap(icFloat);
            enablePullOver(true);
        }

        public void playShowAnimate() {
            // Fades from 0 to 1 and scales from 0.7 to full size together over 300 ms, with an
            // accelerate curve.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.7f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.7f, 1f);
            AnimatorSet setAnim = new AnimatorSet();
            setAnim.playTogether(alpha, scaleX, scaleY);
            setAnim.setDuration(300);
            setAnim.setInterpolator(new AccelerateInterpolator());
            setAnim.start();
        }
    }
}
