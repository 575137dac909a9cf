/*
 * Tests stickers in the editor: adding them from the Tattoo panel, moving, scaling and turning
 * them by touch, recolouring and fading them with the sliders, resetting their colours and
 * deleting them. Each test opens the editor on a 720x1040 grey photo and works on the static
 * GlitterTattoo.multiimage. Its lists mImages (layers) and mImage (bitmaps) must stay aligned
 * index by index, and position holds the selected index or -1. Drawing checks render the whole
 * view and read its centre pixel, where new stickers land, and compare it with the middle pixel of
 * the sticker's drawable.
 */
package com.Tellelin.saiyanzcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class StickerTest extends EditorTestBase {
    CollageViewMaker m;

    private void open() {
        openEditor(720, 1040, Color.GRAY);
        m = GlitterTattoo.multiimage;
    }

    private int centrePixel() {
        // Draws the whole view offscreen; the centre pixel belongs to the top sticker covering the
        // middle, or to the photo if none does.
        Bitmap shot = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        m.draw(new Canvas(shot));
        return shot.getPixel(m.getWidth() / 2, m.getHeight() / 2);
    }

    private int stickerPixel(int id) {
        // Middle pixel of the decoded drawable; it matches centrePixel only while the sticker is
        // drawn unscaled and centred.
        Bitmap b = BitmapFactory.decodeResource(editor.getResources(), id);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static float hue(int color) {
        float[] hsv = new float[3];
        // hsv[0] is the hue in degrees, 0 up to 360.
        Color.colorToHSV(color, hsv);
        return hsv[0];
    }

    private void assertControls(int visibility) {
        // clear, btn_edit, bottom and l2 show together when a sticker is selected and hide
        // together when none is.
        for (View v : new View[]{editor.clear, editor.btn_edit, editor.bottom, editor.l2})
            assertEquals(visibility, v.getVisibility());
    }

    /** Job 2: Tattoo opens the panel; a tapped sticker lands in the middle, selected, on top. */
    @Test
    public void tattooPanelAddsStickerInMiddleOnTop() {
        open();
        editor.btn_tattoo.performClick();
        idle();
        assertEquals(View.VISIBLE, editor.lay_sticker.getVisibility());
        ViewGroup strip = (ViewGroup) editor.tabs.getChildAt(0);
        assertEquals(1, strip.getChildCount());
        assertEquals("Tattoo", ((TextView) strip.getChildAt(0)).getText().toString());
        ViewGroup page = (ViewGroup) editor.findViewById(R.id.imageviewPager);
        // The first page's first row holds six stickers; going by the asserts below, addSticker's
        // index counts within it, with 2 giving a3 and 1 giving a2.
        assertEquals(6, ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getChildCount());

        addSticker(2);
        assertEquals(View.GONE, editor.lay_sticker.getVisibility());
        assertEquals(1, m.mImages.size());
        CollageViewMaker.Img img = m.mImages.get(0);
        Bitmap a3 = BitmapFactory.decodeResource(editor.getResources(), R.drawable.a3);
        assertEquals(a3.getWidth(), img.getWidth());
        assertEquals(a3.getHeight(), img.getHeight());
        assertEquals(m.getWidth() / 2, img.getCenterX(), 0);
        assertEquals(m.getHeight() / 2, img.getCenterY(), 0);
        assertEquals(stickerPixel(R.drawable.a3), centrePixel());
        // A new sticker becomes the selected one: position is its index in mImages.
        assertEquals(0, m.position);
        assertEquals(View.VISIBLE, editor.btn_done.getVisibility());
        assertEquals(View.GONE, editor.save.getVisibility());

        // The second sticker goes on top: position becomes 1 and the centre now shows a2, which
        // must differ from a3 for the last check to mean anything.
        addSticker(1);
        assertEquals(2, m.mImages.size());
        assertEquals(1, m.position);
        assertEquals(stickerPixel(R.drawable.a2), centrePixel());
        assertNotEquals(stickerPixel(R.drawable.a3), centrePixel());
    }

    /** Job 3: drag, pinch and turn a sticker; touch selects it, a tap outside deselects; tutorial once. */
    @Test
    public void touchMovesScalesRotatesAndSelects() {
        open();
        // Cleared preferences make the tutorial show on the first sticker touch.
        editor.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE).edit().clear().commit();
        addSticker(2);
        CollageViewMaker.Img img = m.mImages.get(0);
        float cx = img.getCenterX(), cy = img.getCenterY();

        // A tap at (20,20), away from the centred sticker, deselects: position is -1 and the
        // controls hide, while the tutorial waits for a sticker touch.
        touch(m, MotionEvent.ACTION_DOWN, 20, 20);
        touch(m, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(-1, m.position);
        assertControls(View.GONE);
        assertEquals(View.GONE, editor.lay_tuttorial.getVisibility());

        // Grabbing the centre and moving by (40,30) shifts the centre by exactly that. It also
        // selects the sticker, shows the tutorial and stores a non-empty "app" value.
        drag(m, cx, cy, cx + 40, cy + 30);
        assertEquals(cx + 40, img.getCenterX(), 1e-3);
        assertEquals(cy + 30, img.getCenterY(), 1e-3);
        assertEquals(0, m.position);
        assertControls(View.VISIBLE);
        assertEquals(View.VISIBLE, editor.lay_tuttorial.getVisibility());
        assertFalse(editor.getSharedPreferences("MY_PREFS_NAME", Context.MODE_PRIVATE)
                .getString("app", "").isEmpty());

        float x = cx + 40, y = cy + 30;
        // Fingers 100 px apart about (x,y) spread to 200 px: scale 200/100 = 2 with no turn, and
        // this touch hides the tutorial.
        pinch(m, new float[]{x - 50, y, x + 50, y}, new float[]{x - 100, y, x + 100, y});
        assertEquals(2f, img.getScaleX(), 1e-4);
        assertEquals(2f, img.getScaleY(), 1e-4);
        assertEquals(0f, img.getAngle(), 1e-4);
        assertEquals(View.GONE, editor.lay_tuttorial.getVisibility());

        // A horizontal pair 100 px apart turns vertical about the same midpoint. The distance is
        // unchanged, so the scale stays 2; the direction turns 90 degrees, so the angle is PI/2;
        // the midpoint is unchanged, so the centre stays.
        pinch(m, new float[]{x - 50, y, x + 50, y}, new float[]{x, y - 50, x, y + 50});
        assertEquals(Math.PI / 2, img.getAngle(), 1e-4);
        assertEquals(2f, img.getScaleX(), 1e-4);
        assertEquals(x, img.getCenterX(), 1e-3);
        assertEquals(y, img.getCenterY(), 1e-3);
    }

    /** Job 4: the hue slider turns the selected sticker's colours, the opacity slider fades it. */
    @Test
    public void hueAndOpacitySlidersRecolourAndFade() {
        open();
        addSticker(2);
        int before = centrePixel();
        editor.seekHue.setProgress(180);
        idle();
        int after = centrePixel();
        // Java's % keeps the dividend's sign, hence the +360: before 350 and after 170 give (-180
        // % 360 + 360) % 360 = 180, within the 30-degree tolerance below.
        float shift = ((hue(after) - hue(before)) % 360 + 360) % 360;
        assertEquals(180, shift, 30);
        // The slider value is stored on the sticker as it is.
        assertEquals(180, m.mImages.get(0).getcolorFilter());

        editor.seekbarOpacity.setProgress(100);
        idle();
        assertEquals(100, m.mImages.get(0).getopecitySticker());
        // Opacity progress 100 becomes alpha about 100 out of 255, while before the slider the
        // centre was fully opaque.
        assertEquals(100, Color.alpha(centrePixel()), 2);
        assertEquals(255, Color.alpha(after));
    }

    /** Job 5: reset brings the original colours back; Delete removes the selected sticker. */
    @Test
    public void resetColourAndDeleteSelectedSticker() {
        open();
        addSticker(2);
        // Bitmap of the first (a3) sticker, kept to check which one survives the delete.
        Bitmap heart = m.mImage.get(0);
        addSticker(1);
        int star = centrePixel();
        editor.seekHue.setProgress(180);
        idle();
        assertNotEquals(star, centrePixel());
        // Reset is tapped through the word laid over btn_cancel and brings back the unfiltered
        // colours of the selected top sticker.
        tapWord(editor.findViewById(R.id.btn_cancel));
        assertEquals(star, centrePixel());

        assertEquals(View.VISIBLE, editor.clear.getVisibility());
        // clear deletes the selected top sticker: only the first remains, the centre shows a3
        // again and nothing is selected.
        editor.clear.performClick();
        idle();
        assertEquals(1, m.mImages.size());
        assertEquals(Arrays.asList(heart), m.mImage);
        assertEquals(stickerPixel(R.drawable.a3), centrePixel());
        assertEquals(-1, m.position);
        assertControls(View.GONE);
    }

    /** Rule: a move that puts the box wholly past the 100 px margin of the 1440x2080 display is refused. */
    @Test
    public void setPosRefusesMovesBeyondTheMargin() {
        open();
        addSticker(2);
        CollageViewMaker.Img img = m.mImages.get(0);
        // Pairs of refused then taken targets: the centre may go from 0 to 1440 across and from 0
        // to 2080 down, and one pixel beyond any bound is refused. Each drag starts from the
        // current centre, so a refused move leaves the sticker where the last taken one put it.
        float[][] refusedThenTaken = {{-1, 520}, {0, 520}, {0, 2081}, {0, 2080},
                {1441, 2080}, {1440, 2080}, {1440, -1}, {1440, 0}};
        for (int i = 0; i < refusedThenTaken.length; i++) {
            float cx = img.getCenterX(), cy = img.getCenterY();
            float[] to = refusedThenTaken[i];
            drag(m, cx, cy, to[0], to[1]);
            boolean taken = i % 2 == 1;
            // Delta 0: taken moves land exactly on the target, and refused ones don't move at all.
            assertEquals(taken ? to[0] : cx, img.getCenterX(), 0);
            assertEquals(taken ? to[1] : cy, img.getCenterY(), 0);
        }
    }

    /** Rule: deleteSelectedImage keeps layers and bitmaps aligned; with nothing selected it deletes nothing. */
    @Test
    public void deleteKeepsLayersAndBitmapsAligned() {
        open();
        addSticker(0);
        addSticker(1);
        addSticker(2);
        Bitmap first = m.mImage.get(0), third = m.mImage.get(2);
        // Selects the middle of three directly, not by touch.
        m.position = 1;
        // The return value is the number of stickers left.
        assertEquals(2, m.deleteSelectedImage());
        assertEquals(Arrays.asList(first, third), m.mImage);
        // After the removal each layer still draws the bitmap at its own index in mImage.
        for (int i = 0; i < 2; i++)
            assertSame(m.mImage.get(i), ((BitmapDrawable) m.mImages.get(i).getDrawable()).getBitmap());
        assertEquals(-1, m.position);
        // Delete reset position to -1, so a second call removes nothing.
        assertEquals(2, m.deleteSelectedImage());
        assertEquals(2, m.mImage.size());
    }
}
