/*
 * A view floating in its own window over the top activity. The window is placed by offsets from
 * the screen centre, so a negative x is the left side. Dragging the content moves the window and
 * reports start, move and drop to the drag listener; a touch that does not move past the touch
 * slop stays a click. On release, with pull-over enabled, the window moves to the left or right
 * screen edge, whichever side it is on, and onPullOver is told.
 */
package com.zc.jwxsdk.ui.view.floatview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zc.jwxsdk.manager.SdkHolder;
import com.zc.jwxsdk.utils.DeviceUtils;

/**
 * Subclasses must pass their content to setContentView before showOnTopActivity, since showing
 * adds that view to the window and the drag listener is attached only there. showOnTopActivity
 * creates the window manager and layoutParams that dragging, docking and forced hiding then share;
 * before it, positions read as 0 and the view counts as on the right. The attached flag guards
 * removal, docking and the start of a drag.
 */
public abstract class ActivityFloatView {
    private View contentView;
    private OnDragListener dragListener;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set by showOnTopActivity and cleared only by a forced hide; hiding without force leaves it
     * true.
     */
    private boolean attached;
    /**
     * Read only when a drag would start, so turning it off does not stop a drag already under way.
     */
    private boolean draggable;
    private boolean pullOver;

    public ActivityFloatView(boolean draggable) {
        this.draggable = draggable;
    }

    public abstract View generateContentView(Context context, boolean left);

    public abstract void onPullOver();

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setContentView(View view) {
        contentView = view;
        // A new listener replaces any earlier one, with fresh gesture state.
        view.setOnTouchListener(new DragTouchListener(ViewConfiguration.get(view.getContext()).getScaledTouchSlop()));
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Valid only after setContentView.
     */
    public Context getContext() {
        return contentView.getContext();
    }

    public WindowManager.LayoutParams generateLayoutParams() {
        // FLAG_NOT_FOCUSABLE leaves key input with the game's window, and FLAG_LAYOUT_NO_LIMITS
        // lets the window be placed past the screen edges.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // With centre gravity, x and y are offsets of the window's centre from the screen centre,
        // so (0, 0) is the middle.
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    /**
     * Fresh params on each call, so a later show starts at the centre, not at the last dragged
     * position.
     */
    public void showOnTopActivity() {
        windowManager = getTopActivity().getWindowManager();
        layoutParams = generateLayoutParams();
        windowManager.addView(contentView, layoutParams);
        attached = true;
    }

    public Activity getTopActivity() {
        return SdkHolder.instance.getActivity();
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Makes the content GONE; the window stays.
     */
    public boolean hide() {
        // An INVISIBLE or already GONE view also returns false, telling the caller nothing
        // changed.
        if (contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        contentView.setVisibility(View.GONE);
        return true;
    }

    /**
     * With byForce the window is removed, otherwise only the content is hidden.
     */
    public boolean hide(boolean byForce) {
        if (!byForce) {
            return hide();
        }
        // A second forced hide would otherwise try to remove a view that is no longer in the
        // window.
        if (!attached) {
            return false;
        }
        windowManager.removeViewImmediate(contentView);
        attached = false;
        return true;
    }

    public void cleanUpBeforeDestroy() {
        // The window goes first, then the listener, so no later drag step reaches it.
        hide(true);
        dragListener = null;
    }

    public void enablePullOver(boolean enable) {
        pullOver = enable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * A shown view docks at its side's edge when pull-over is on.
     */
    public void onShown() {
        // The check keeps docking from using null params before the first show, or a removed view
        // after a forced hide.
        if (pullOver && attached) {
            pullOver();
        }
    }

    public Integer getPosX() {
        return layoutParams == null ? 0 : layoutParams.x;
    }

    public Integer getPosY() {
        return layoutParams == null ? 0 : layoutParams.y;
    }

    public int currentSide() {
        // Only a negative x counts as left, so a view at the exact centre docks right.
        return getPosX() < 0 ? Gravity.LEFT : Gravity.RIGHT;
    }

    private void pullOver() {
        // On a 1080-pixel-wide screen the edge is 540: a window at x=-120 moves to x=-540, one at
        // x=0 to x=540, centring it on that edge.
        int edge = DeviceUtils.getScreenWidth() / 2;
        layoutParams.x = currentSide() == Gravity.LEFT ? -edge : edge;
        windowManager.updateViewLayout(contentView, layoutParams);
        onPullOver();
    }

    private final class DragTouchListener implements View.OnTouchListener {
        private final int touchSlop;
        /**
         * Finger and window positions at the press; each move is applied from these, not added
         * step by step, so rounding does not build up.
         */
        private float startX;
        private float startY;
        private int startPosX;
        private int startPosY;
        private boolean dragging;

        private DragTouchListener(int touchSlop) {
            this.touchSlop = touchSlop;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen based, so the window moving under the finger does
                    // not shift them.
                    startX = event.getRawX();
                    startY = event.getRawY();
                    startPosX = getPosX();
                    startPosY = getPosY();
                    dragging = false;
                    // Returning false passes the press to the view's own handling, so a touch that
                    // never drags can still end as a click.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - startX;
                    float dy = event.getRawY() - startY;
                    if (!dragging) {
                        // With a slop of 16 px, a move of dx=9, dy=12 has length 15 and is
                        // ignored, while dx=12, dy=12 (about 17) starts the drag.
                        if (!draggable || !attached || Math.hypot(dx, dy) < touchSlop) {
                            return false;
                        }
                        dragging = true;
                        dispatch(view, OnDragListener.DRAG_START, event);
                    }
                    // The cast truncates toward zero, so dx=-3.7 moves the window by -3.
                    layoutParams.x = startPosX + (int) dx;
                    layoutParams.y = startPosY + (int) dy;
                    windowManager.updateViewLayout(contentView, layoutParams);
                    dispatch(view, OnDragListener.DRAG_MOVE, event);
                    // Consuming drag moves keeps them from the view's own handling.
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    boolean drop = event.getActionMasked() == MotionEvent.ACTION_UP;
                    // A cancel is reported as DRAG_CANCEL but still docks below.
                    dispatch(view, drop ? OnDragListener.DRAG_DROP : OnDragListener.DRAG_CANCEL, event);
                    if (pullOver && attached) {
                        pullOver();
                    }
                    // Consuming the release keeps a drag from also firing a click.
                    return true;
                default:
                    return false;
            }
        }

        private void dispatch(View view, int action, MotionEvent event) {
            if (dragListener != null) {
                // Each step gets a new event with the finger's current and press positions, not
                // the window's.
                dragListener.onDrag(view, new DragEvent(action, event.getRawX(), event.getRawY(), startX, startY));
            }
        }
    }
}
