package com.Tellelin.saiyanzcamera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the editor on a plain photo, as CropActivity leaves it, and plays fingers on views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {
    ActivityController<GlitterTattoo> controller;
    GlitterTattoo editor;
    private long downTime;

    @Before
    public void resetStatics() {
        // Statics outlive each activity and each test in this JVM, so a zoom left by an earlier
        // test would carry into this one.
        GlitterTattoo.zoomScale = 1f;
    }

    GlitterTattoo openEditor(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // Must be in place before setup() runs the lifecycle, because the editor opens on this
        // static as CropActivity leaves it.
        CropActivity.bitmap1 = photo;
        controller = Robolectric.buildActivity(GlitterTattoo.class).setup();
        editor = controller.get();
        // Runs the work the editor posted while starting, so it has run before the test acts.
        idle();
        return editor;
    }

    /**
     * Taps sticker number index (zero-based) in the sticker panel, as the user does.
     */
    void addSticker(int index) {
        editor.btn_tattoo.performClick();
        idle();
        android.view.ViewGroup page = (android.view.ViewGroup) editor.findViewById(R.id.imageviewPager);
        // First page, then its first child, which is the row holding the stickers. index must be
        // below its child count.
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) page.getChildAt(0)).getChildAt(0);
        row.getChildAt(index).performClick();
        idle();
    }

    /**
     * Taps the middle of the word laid over a button (the next view in its parent), as the user does.
     */
    void tapWord(View button) {
        android.view.ViewGroup parent = (android.view.ViewGroup) button.getParent();
        View word = parent.getChildAt(parent.indexOfChild(button) + 1);
        float x = word.getX() + word.getWidth() / 2f, y = word.getY() + word.getHeight() / 2f;
        // Sent to the parent at the word's centre in the parent's coordinates, so the parent
        // routes it to whichever child is on top there.
        touch(parent, MotionEvent.ACTION_DOWN, x, y);
        touch(parent, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends one event with a pointer at each (x, y) pair to the view; DOWN starts a new gesture.
     */
    boolean touch(View view, int action, float... xy) {
        // Each x, y pair makes one pointer, so six values give three fingers and an odd last value
        // is ignored. Pointer ids follow their index.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 0.5f;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            // Every event of a gesture keeps the DOWN's time, as real input does.
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        boolean handled = view.dispatchTouchEvent(event);
        event.recycle();
        // Under Robolectric this moves the clock on, so each event comes 10 ms after the last.
        SystemClock.sleep(10);
        return handled;
    }

    /**
     * One finger down at (x1, y1), moved to (x2, y2) and lifted.
     */
    void drag(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    /**
     * Two fingers from (a, b) to (c, d): down, second down, move, second up, up.
     */
    void pinch(View view, float[] from, float[] to) {
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        // Index 1 in the pointer bits marks the second finger as the new one, so from must start
        // with the first finger's own point.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), from);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
    }
}
