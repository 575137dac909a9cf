// Stand-in for the multitouch controller library (org.metalev.multitouch): a small working
// replacement written from this project's callers.
package org.metalev.multitouch.controller;

import android.view.MotionEvent;

/**
 * Drags, pinch-scales and rotates the object under the first finger of a gesture. Only the first
 * two pointers are used.
 */
public class MultiTouchController<T> {

    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T obj, PositionAndScale objPosAndScaleOut);

        boolean setPositionAndScale(T obj, PositionAndScale newObjPosAndScale, PointInfo touchPoint);

        void selectObject(T obj, PointInfo touchPoint);
    }

    private static final float MIN_SPAN = 1f;
    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo cur = new PointInfo();
    private final PositionAndScale start = new PositionAndScale(), next = new PositionAndScale();
    private T obj;
    // Pointers in the running drag (1) or pinch (2), and the finger state it started from.
    private int mode;
    private float startX, startY, startDist, startDx, startDy, startAngle;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        // A pointer going up is still in its own event; leave it out.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i == skip)
                continue;
            cur.xs[n] = event.getX(i);
            cur.ys[n] = event.getY(i);
            cur.pressures[n] = event.getPressure(i);
            n++;
        }
        cur.numPoints = n;
        cur.down = !up && n > 0;

        if (action == MotionEvent.ACTION_DOWN) {
            obj = canvas.getDraggableObjectAtPoint(cur);
            canvas.selectObject(obj, cur);
            begin();
        } else if (up) {
            boolean handled = obj != null;
            obj = null;
            mode = 0;
            canvas.selectObject(null, cur);
            return handled;
        } else if (obj != null) {
            // A finger added or lifted restarts from the object's current state, so nothing jumps.
            if (n != mode || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
                begin();
            else if (action == MotionEvent.ACTION_MOVE)
                move();
        }
        return obj != null;
    }

    private void begin() {
        mode = cur.numPoints;
        if (obj == null)
            return;
        canvas.getPositionAndScale(obj, start);
        startX = cur.getX();
        startY = cur.getY();
        if (mode == 2) {
            float dx = cur.xs[1] - cur.xs[0], dy = cur.ys[1] - cur.ys[0];
            startDist = (float) Math.hypot(dx, dy);
            startDx = Math.abs(dx);
            startDy = Math.abs(dy);
            startAngle = (float) Math.atan2(dy, dx);
        }
    }

    private void move() {
        PositionAndScale s = start;
        float scale = s.scale, scaleX = s.scaleX, scaleY = s.scaleY, angle = s.angle;
        if (mode == 2) {
            float dx = cur.xs[1] - cur.xs[0], dy = cur.ys[1] - cur.ys[0];
            if (s.updateScale && startDist >= MIN_SPAN)
                scale *= (float) Math.hypot(dx, dy) / startDist;
            if (s.updateScaleXY) {
                if (startDx >= MIN_SPAN)
                    scaleX *= Math.abs(dx) / startDx;
                if (startDy >= MIN_SPAN)
                    scaleY *= Math.abs(dy) / startDy;
            }
            if (s.updateAngle)
                angle += (float) Math.atan2(dy, dx) - startAngle;
        }
        next.set(s.xOff + cur.getX() - startX, s.yOff + cur.getY() - startY, s.updateScale, scale,
                s.updateScaleXY, scaleX, scaleY, s.updateAngle, angle);
        canvas.setPositionAndScale(obj, next, cur);
    }

    /** Up to two touch points of the latest event. */
    public static class PointInfo {
        /**
         * This stub keeps at most two pointers, unlike the library's PointInfo, whose arrays hold
         * up to twenty touch points.
         */
        private final float[] xs = new float[2], ys = new float[2], pressures = new float[2];
        private int numPoints;
        private boolean down;

        public PointInfo() {
        }

        public void set(PointInfo other) {
            System.arraycopy(other.xs, 0, xs, 0, 2);
            System.arraycopy(other.ys, 0, ys, 0, 2);
            System.arraycopy(other.pressures, 0, pressures, 0, 2);
            numPoints = other.numPoints;
            down = other.down;
        }

        public boolean isDown() {
            return down;
        }

        /** The first pointer, or the midpoint of two. */
        public float getX() {
            return numPoints == 2 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        public float getY() {
            return numPoints == 2 ? (ys[0] + ys[1]) / 2 : ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        public int getNumTouchPoints() {
            return numPoints;
        }
    }

    /** An object's centre, scale and angle in radians, with the parts the canvas lets change. */
    public static class PositionAndScale {
        private float xOff, yOff, scale = 1, scaleX = 1, scaleY = 1, angle;
        private boolean updateScale, updateScaleXY, updateAngle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
