/*
 * Told of each step of dragging a float view: start, move, drop and cancel.
 */
package com.zc.jwxsdk.ui.view.floatview.widget;

import android.view.View;

public interface OnDragListener {
    int DRAG_START = 0;
    int DRAG_MOVE = 1;
    int DRAG_DROP = 2;
    int DRAG_CANCEL = 3;

    void onDrag(View view, DragEvent event);
}
