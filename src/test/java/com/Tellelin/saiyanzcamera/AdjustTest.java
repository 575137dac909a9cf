/*
 * Robolectric tests of the sticker adjust screen, LipAdjustmaentActivity, reached from the editor
 * that EditorTestBase sets up. Each test opens the editor with a photo and stickers, presses an
 * editor button, and builds the adjust activity from the intent that button fired. Results are
 * read from pixels of drawn frames, private fields of the sample view by reflection, and the
 * editor's buttons and sticker list after a pause and resume.
 */
package com.Tellelin.saiyanzcamera;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AdjustTest extends EditorTestBase {
    /**
     * Set by adjust(); sv is that activity's sampleView, the view the tests draw, touch and
     * inspect.
     */
    LipAdjustmaentActivity adj;
    ImageView sv;

    /** Presses the editor's button, opens the adjust screen with the intent it fired, draws a frame. */
    void adjust(View button) {
        button.performClick();
        // Under Robolectric the editor only records the start; the test builds the activity from
        // that intent so it gets the same extras.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        adj = Robolectric.buildActivity(LipAdjustmaentActivity.class, intent).setup().get();
        idle();
        sv = adj.sampleView;
        // Draws once so later pixel checks and touches start from a rendered view.
        frame();
    }

    /** A 720x960 photo with sticker a1 (200x200 at 260..460, 380..580) open in the adjust screen by Edit. */
    void open() {
        openEditor(720, 960, Color.BLUE);
        addSticker(0);
        adjust(editor.btn_edit);
    }

    Bitmap frame() {
        // createBitmap throws on a zero size, so sv must already be laid out.
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        sv.draw(new Canvas(b));
        return b;
    }

    Object field(String name) throws Exception {
        // getDeclaredField sees only fields declared on sv's own class, not inherited ones.
        java.lang.reflect.Field f = sv.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(sv);
    }

    int alpha(int x, int y) throws Exception {
        // 255 means the sticker pixel is untouched, 0 that it was erased.
        return Color.alpha(((Bitmap) field("Bitmap2")).getPixel(x, y));
    }

    void click(int id) {
        adj.findViewById(id).performClick();
        idle();
    }

    void stroke(int y) {
        // A horizontal drag from x 320 to 400, so x 360 lies inside it; strokes 40 px apart leave
        // each other's rows intact, as the tests below rely on.
        drag(sv, 320, y, 400, y);
        frame();
    }

    /** Job 6: dragging a corner warps the sticker, Done replaces it by the crop; Save shows once all are adjusted. */
    @Test
    public void warpReplacesStickerAndSaveShowsWhenAllAdjusted() throws Exception {
        openEditor(720, 960, Color.BLUE);
        addSticker(0);
        addSticker(1);
        // Kept to prove later that the second Done replaced sticker 0's bitmap with a new object.
        Bitmap first = editor.multiimage.mImage.get(0);
        adjust(editor.btn_done);
        // Once the top mid handle's box overlaps the top centre's, a touch there grabs one handle.
        drag(sv, 260, 380, 320, 380);
        frame();
        drag(sv, 350, 380, 360, 380);
        frame();
        // rrtx and rrty record the dragged corner, so they show the handle followed the finger to
        // 200, 330.
        drag(sv, 305, 380, 200, 330);
        assertEquals(200, field("rrtx"));
        assertEquals(330, field("rrty"));
        frame();
        click(R.id.done);
        Bitmap crop = editor.multiimage.mImage.get(1);
        // The crop is the box around the corners: x runs from 200 to 460, so 260 wide; y from 330
        // to 580, so 250 high.
        assertEquals(260, crop.getWidth());
        assertEquals(250, crop.getHeight());
        assertEquals(255, Color.alpha(crop.getPixel(160, 150)));
        assertTrue(Color.red(crop.getPixel(160, 150)) > 200);
        assertTrue(editor.multiimage.mImages.get(1).isAdjusted());
        assertTrue(adj.isFinishing());
        // Only a resume makes the editor re-check the adjusted flags; with sticker 0 still
        // unadjusted, Done shows and Save hides.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, editor.btn_done.getVisibility());
        assertEquals(View.GONE, editor.save.getVisibility());

        // Second round, on the remaining sticker 0, pressing Done without moving a corner.
        adjust(editor.btn_done);
        click(R.id.done);
        controller.pause().resume();
        idle();
        assertNotSame(first, editor.multiimage.mImage.get(0));
        // With no corner moved, the new bitmap keeps the sticker's 200 px width.
        assertEquals(200, editor.multiimage.mImage.get(0).getWidth());
        assertEquals(View.VISIBLE, editor.save.getVisibility());
        assertEquals(View.GONE, editor.btn_done.getVisibility());
    }

    /** Job 6: Compare held hides the handles; Erase shows the brush slider and a stroke clears pixels. */
    @Test
    public void compareHidesHandlesAndEraseClearsPixels() throws Exception {
        open();
        View compare = adj.findViewById(R.id.compare);
        // While Compare is not held, a green handle is drawn at the sticker's top-left corner 260,
        // 380.
        assertEquals(Color.GREEN, frame().getPixel(260, 380));
        touch(compare, ACTION_DOWN, 10, 10);
        assertNotEquals(Color.GREEN, frame().getPixel(260, 380));
        touch(compare, ACTION_UP, 10, 10);
        assertEquals(Color.GREEN, frame().getPixel(260, 380));

        click(R.id.btn_errase);
        assertEquals(View.VISIBLE, adj.findViewById(R.id.clear_rel).getVisibility());
        // The brush slider starts at 6.
        assertEquals(6, LipAdjustmaentActivity.clear_seek.getProgress());
        frame();
        assertEquals(255, alpha(360, 480));
        // The stroke clears the pixel at 360, 480 but leaves 360, 440, 40 px above it.
        stroke(480);
        assertEquals(0, alpha(360, 480));
        assertEquals(255, alpha(360, 440));

        // Back in adjust mode, releasing Compare brings the handles back and corner drags work
        // again, so erasing did not leave the view stuck in erase mode.
        click(R.id.btn_adjust);
        touch(compare, ACTION_DOWN, 10, 10);
        touch(compare, ACTION_UP, 10, 10);
        assertEquals(Color.GREEN, frame().getPixel(260, 380));
        drag(sv, 260, 380, 200, 330);
        assertEquals(200, field("rrtx"));
    }

    /** Job 6: Zoom hands touches to MultiTouchListener2 on allrel; the instructions dialog; Back. */
    @Test
    public void zoomInstructionsAndBack() {
        open();
        click(R.id.btn_zoom);
        assertEquals(adj.getString(R.string.zoom_on),
                ((TextView) adj.findViewById(R.id.txtZoom)).getText().toString());
        // In zoom mode the sample view declines touches, so they fall through to allrel's
        // listener.
        assertFalse(touch(sv, ACTION_DOWN, 360, 480));
        View all = LipAdjustmaentActivity.allrel;
        float scale = all.getScaleX();
        // Fingers 120 px apart spread to 320 px apart, so the scale grows.
        pinch(all, new float[] {300, 480, 420, 480}, new float[] {200, 480, 520, 480});
        assertTrue(all.getScaleX() > scale);

        click(R.id.ins);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ImageView) dialog.findViewById(R.id.rslimage)).getDrawable() instanceof AnimationDrawable);

        click(R.id.back);
        assertTrue(adj.isFinishing());
    }

    /** Rule: undo restores only the last erase stroke, redo erases it again, a new stroke drops redo. */
    @Test
    public void undoRedoAcrossEraseStrokes() throws Exception {
        open();
        click(R.id.btn_errase);
        frame();
        stroke(440);
        stroke(520);
        // Undo brings back only the last stroke, at 520; the one at 440 stays erased.
        click(R.id.undo);
        assertEquals(0, alpha(360, 440));
        assertEquals(255, alpha(360, 520));
        click(R.id.redo);
        assertEquals(0, alpha(360, 520));
        click(R.id.undo);
        click(R.id.undo);
        assertEquals(255, alpha(360, 440));
        assertEquals(255, alpha(360, 520));
        // A new stroke after undoing drops the redo history, so the redo below changes nothing but
        // this stroke stays.
        stroke(480);
        click(R.id.redo);
        frame();
        assertEquals(0, alpha(360, 480));
        assertEquals(255, alpha(360, 440));
        assertEquals(255, alpha(360, 520));
    }

    /** Rule: the crop box bounds; findMax floors at 0, findMin of nothing throws. */
    @Test
    public void findMinAndMax() {
        // Built with new rather than Robolectric because these two methods need no activity
        // lifecycle.
        LipAdjustmaentActivity a = new LipAdjustmaentActivity();
        assertEquals(0, a.findMax(new int[] {-5, -2}));
        assertEquals(7, a.findMax(new int[] {-3, 7, 2}));
        assertEquals(-3, a.findMin(new int[] {4, -3, 7}));
        assertEquals(0, a.findMax(new int[0]));
        // Callers must give findMin at least one value.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> a.findMin(new int[0]));
    }
}
