/*
 * One step of a drag: its action and the finger's screen position now and where the drag began.
 */
package com.zc.jwxsdk.ui.view.floatview.widget;

public final class DragEvent {
    private final int action;
    private final float posX;
    private final float posY;
    private final float startX;
    private final float startY;

    public DragEvent(int action, float posX, float posY, float startX, float startY) {
        this.action = action;
        this.posX = posX;
        this.posY = posY;
        this.startX = startX;
        this.startY = startY;
    }

    public int getAction() {
        return action;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }
}
