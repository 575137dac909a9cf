package com.Tellelin.saiyanzcamera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pans the view it is set on with one finger and pinch-zooms it with two. Finger positions are
 * mapped out of the view's own transform, so they stay steady while the view moves.
 */
public class MultiTouchListener2 implements View.OnTouchListener {
    /**
     * The focus point of the last event, and the finger spread and scale when the current set of
     * fingers began.
     */
    private float lastX, lastY, startDistance, startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // A pointer that is lifting is left out, so the gesture restarts from the fingers that
        // stay and nothing jumps.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] points = new float[4];
        int count = 0;
        // At most two fingers count. A third one is ignored.
        for (int i = 0; i < event.getPointerCount() && count < 2; i++) {
            if (i != skip) {
                points[count * 2] = event.getX(i);
                points[count * 2 + 1] = event.getY(i);
                count++;
            }
        }
        // Maps into the parent's coordinates. Readings taken in the view's own moving frame would
        // feed its motion back into the next move.
        view.getMatrix().mapPoints(points);
        float x = count == 2 ? (points[0] + points[2]) / 2 : points[0];
        float y = count == 2 ? (points[1] + points[3]) / 2 : points[1];
        float distance = count == 2 ? (float) Math.hypot(points[2] - points[0], points[3] - points[1]) : 0;

        if (action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - lastX);
            view.setTranslationY(view.getTranslationY() + y - lastY);
            // Guards the division. startDistance is 0 when the gesture began with one finger, so
            // scaling waits for the second finger's own down event.
            if (count == 2 && startDistance > 0) {
                view.setScaleX(startScale * distance / startDistance);
                view.setScaleY(startScale * distance / startDistance);
            }
        } else {
            // Any other event (down, pointer down or up) restarts the gesture from the current
            // fingers, so scale is relative to the spread at that moment.
            startDistance = distance;
            startScale = view.getScaleX();
        }
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
