/*
 * Stand-in for com.myandroid.views.MultiTouchListener, which no reachable registry serves. One
 * finger drags the view it is set on; two fingers pinch it larger or smaller.
 */
package com.myandroid.views;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
    private float anchorX;
    private float anchorY;
    private float lastSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setAnchor(event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(view, event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays takes over the drag from where it is now.
                setAnchor(event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float span = span(view, event);
                    if (lastSpan > 0) {
                        view.setScaleX(view.getScaleX() * span / lastSpan);
                        view.setScaleY(view.getScaleY() * span / lastSpan);
                    }
                    lastSpan = span;
                } else {
                    // Event coordinates are the view's own, so the finger stays at the anchor
                    // once the view has moved by the difference, scaled to the parent's pixels.
                    view.setTranslationX(view.getTranslationX() + (event.getX() - anchorX) * view.getScaleX());
                    view.setTranslationY(view.getTranslationY() + (event.getY() - anchorY) * view.getScaleY());
                }
                break;
        }
        return true;
    }

    private void setAnchor(MotionEvent event, int pointerIndex) {
        anchorX = event.getX(pointerIndex);
        anchorY = event.getY(pointerIndex);
    }

    /** Distance between the first two fingers in the parent's pixels. */
    private float span(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy) * view.getScaleX();
    }
}
