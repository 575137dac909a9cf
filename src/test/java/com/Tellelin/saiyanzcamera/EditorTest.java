/*
 * Robolectric tests of the editor screen, each starting from openEditor with a photo of a given
 * size and colour. They cover the text round trip through TextActivity, zoom mode and how it sizes
 * new stickers, the back-button confirmation, the choice between Done and Save made on resume from
 * each sticker's adjusted flag, and which sticker the opacity slider, Edit and Delete act on after
 * an adjust. Activities the editor starts are built by hand from the recorded intents, and their
 * results are fed back with receiveResult.
 */
package com.Tellelin.saiyanzcamera;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.msl.textmodule.AutofitTextRel;
import com.msl.textmodule.TextActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class EditorTest extends EditorTestBase {

    /**
     * Depth-first, pre-order search that returns the first view of the type, counting the view
     * itself, or null; it finds TextActivity's field and button without their ids.
     */
    static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** Runs TextActivity on the editor's request: types text and presses Done, or backs out (null). */
    Intent answerText(String text) {
        // The editor must have asked for TextActivity with a result; otherwise the class check
        // fails.
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());
        Activity ta = Robolectric.buildActivity(TextActivity.class, request).setup().get();
        View content = ta.findViewById(android.R.id.content);
        // null backs out and gives RESULT_CANCELED; otherwise the first EditText gets the text and
        // the first Button in tree order is pressed as Done.
        if (text == null) {
            ta.onBackPressed();
        } else {
            first(content, EditText.class).setText(text);
            first(content, Button.class).performClick();
        }
        assertTrue(ta.isFinishing());
        assertEquals(text == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(ta).getResultCode());
        // Passing the original request lets Robolectric route the reply to the editor's
        // onActivityResult with the matching request code.
        shadowOf(editor).receiveResult(request, shadowOf(ta).getResultCode(), shadowOf(ta).getResultIntent());
        idle();
        // Returned so callers can check the extras the editor sent.
        return request;
    }

    static String shown(AutofitTextRel box) {
        return first(box, TextView.class).getText().toString();
    }

    /** Job 7: Text adds a box, drag moves it, double tap edits it, back adds nothing; opacity fades it, Delete removes it. */
    @Test
    public void addMoveEditFadeAndDeleteText() {
        openEditor(720, 540, Color.BLUE);
        editor.btn_text.performClick();
        Intent request = answerText("Hello");
        // A new box is requested with empty text and a width of 200 dp converted to px.
        assertEquals("", request.getStringExtra("text"));
        assertEquals(Constant.dpToPx(editor, 200), request.getIntExtra("wi", 0));
        assertEquals(1, editor.txt_text_rel.getChildCount());
        AutofitTextRel box = (AutofitTextRel) editor.txt_text_rel.getChildAt(0);
        assertEquals("Hello", shown(box));
        assertTrue(box.getBorderVisibility());
        // Half of the 200 dp box; the box's position plus this half stays inside the text layer,
        // so the box was placed within it.
        float half = Constant.dpToPx(editor, 100);
        assertTrue(box.getTextInfo().getPOS_X() + half < editor.txt_text_rel.getWidth());
        assertTrue(box.getTextInfo().getPOS_Y() + half < editor.txt_text_rel.getHeight());

        float x = box.getTextInfo().getPOS_X();
        drag(box, 50, 50, 110, 80);
        // A 60 px drag to the right moves the stored X by 60, within half a pixel.
        assertEquals(x + 60, box.getTextInfo().getPOS_X(), 0.5f);
        // Two quick down-up pairs count as a double tap, which asks TextActivity to edit the
        // current text.
        for (int i = 0; i < 2; i++) {
            touch(box, ACTION_DOWN, 50, 50);
            touch(box, ACTION_UP, 50, 50);
        }
        // The edit request carries the old text, and the answer replaces the text in the same box
        // without moving it.
        assertEquals("Hello", answerText("Bye").getStringExtra("text"));
        assertEquals(1, editor.txt_text_rel.getChildCount());
        assertEquals("Bye", shown(box));
        assertEquals(x + 60, box.getTextInfo().getPOS_X(), 0.5f);

        editor.btn_text.performClick();
        // Backing out of a new text adds no box and leaves the existing one as it was.
        answerText(null);
        assertEquals(1, editor.txt_text_rel.getChildCount());
        assertEquals("Bye", shown(box));

        // The drag leaves the box selected, with its border shown, which the slider and Delete
        // then act on.
        drag(box, 50, 50, 60, 50);
        assertTrue(box.getBorderVisibility());
        editor.seekbarOpacity.setProgress(100);
        assertEquals(100, box.getTextInfo().getTEXT_ALPHA());
        // Slider progress 100 becomes the text alpha and also shows in the text colour's alpha.
        assertEquals(100, Color.alpha(first(box, TextView.class).getCurrentTextColor()));
        editor.clear.performClick();
        assertEquals(0, editor.txt_text_rel.getChildCount());
    }

    /** Job 9: Zoom disables adding, pinch/pan the photo area set zoomScale, which sizes new stickers; off keeps the view. */
    @Test
    public void zoomModePinchesPansAndSizesStickers() {
        openEditor(600, 800, Color.GREEN);
        View area = editor.rel_adject;
        // The sticker panel is opened first so its thumbnail can be tapped later.
        editor.btn_tattoo.performClick();
        editor.btn_zoom.performClick();
        idle();
        assertFalse(editor.btn_option.isEnabled() || editor.btn_tattoo.isEnabled() || editor.btn_text.isEnabled());
        assertSame(editor.getDrawable(R.drawable.on).getConstantState(),
                editor.btn_zoom.getBackground().getConstantState());

        float cx = area.getWidth() / 2f, cy = area.getHeight() / 2f;
        // Fingers 100 px apart spread to 200 px apart; from scale 1 that gives 1 x 200 / 100 = 2,
        // copied into zoomScale.
        pinch(area, new float[]{cx - 50, cy, cx + 50, cy}, new float[]{cx - 100, cy, cx + 100, cy});
        assertEquals(2f, area.getScaleX(), 0.01f);
        assertEquals(2f, GlitterTattoo.zoomScale, 0.01f);
        // A one-finger drag pans but leaves the scale at 2.
        drag(area, cx, cy, cx + 40, cy);
        float tx = area.getTranslationX();
        assertTrue(tx > 0);
        assertEquals(2f, area.getScaleX(), 0.01f);

        ViewGroup page = editor.findViewById(R.id.imageviewPager);
        ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        idle();
        CollageViewMaker m = editor.multiimage;
        assertEquals(1, m.mImages.size());
        int intrinsic = new BitmapDrawable(editor.getResources(), m.mImage.get(0)).getIntrinsicWidth();
        // At zoom 2 the new sticker is half its bitmap's intrinsic width, truncated; 200 px gives
        // 100.
        assertEquals((int) (intrinsic / 2f), m.mImages.get(0).getWidth());
        assertFalse(touch(m, ACTION_DOWN, m.getWidth() / 2f, m.getHeight() / 2f));

        // Zoom off re-enables the three buttons, and later gestures on the area leave scale and
        // pan as they were.
        editor.btn_zoom.performClick();
        assertTrue(editor.btn_option.isEnabled() && editor.btn_tattoo.isEnabled() && editor.btn_text.isEnabled());
        pinch(area, new float[]{20, 20, 60, 20}, new float[]{10, 20, 90, 20});
        drag(area, 20, 20, 80, 60);
        assertEquals(2f, area.getScaleX(), 0.01f);
        assertEquals(tx, area.getTranslationX(), 0.01f);
    }

    /** Job 12: Back closes the sticker panel, else asks; No stays, Leave finishes and resets zoomScale. */
    @Test
    public void backClosesPanelThenAsksBeforeLeaving() {
        openEditor(600, 800, Color.RED);
        View back = editor.findViewById(R.id.btn_back);
        editor.btn_tattoo.performClick();
        // With the panel open, Back only closes it: no dialog and no finish.
        tapWord(back);
        assertEquals(GONE, editor.lay_sticker.getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(editor.isFinishing());

        // Set so the test can see No keep it and Leave reset it to 1.
        GlitterTattoo.zoomScale = 2f;
        back.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button is labelled No and the negative one Leave, so buttons are picked by
        // role and their labels checked.
        Button no = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(editor.getString(R.string.no), no.getText().toString());
        no.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        assertEquals(2f, GlitterTattoo.zoomScale, 0f);

        back.performClick();
        idle();
        Button leave = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(editor.getString(R.string.leave), leave.getText().toString());
        leave.performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(1f, GlitterTattoo.zoomScale, 0f);
    }

    void doneSave(int done, int save) {
        assertEquals(done, editor.btn_done.getVisibility());
        assertEquals(save, editor.save.getVisibility());
    }

    /** Rule: on resume, Done points at the first unadjusted sticker, Save once all are adjusted, neither with none. */
    @Test
    public void doneOrSaveFollowsAdjustedStickers() {
        openEditor(600, 800, Color.WHITE);
        addSticker(0);
        addSticker(1);
        CollageViewMaker m = editor.multiimage;
        m.mImages.get(0).setAdjusted(true);
        m.mImages.get(1).setAdjusted(true);
        // The buttons are re-evaluated only on resume, so each change of flags is followed by
        // pause and resume.
        controller.pause().resume();
        doneSave(GONE, VISIBLE);
        // All adjusted: Save shows, Done hides and no sticker is selected, -1.
        assertEquals(-1, m.position);

        m.mImages.get(0).setAdjusted(false);
        controller.pause().resume();
        doneSave(VISIBLE, GONE);
        // positionIs is the sticker Done will act on, the first unadjusted one: 0 here, 1 below.
        assertEquals(0, editor.positionIs);

        m.mImages.get(0).setAdjusted(true);
        m.mImages.get(1).setAdjusted(false);
        controller.pause().resume();
        doneSave(VISIBLE, GONE);
        assertEquals(1, editor.positionIs);
        // Deleting from the last index down keeps the lower index valid; with no stickers left,
        // both buttons hide.
        for (int k = 1; k >= 0; k--) {
            m.position = k;
            editor.clear.performClick();
        }
        doneSave(GONE, GONE);
    }

    /** Sticker k comes back adjusted, as LipAdjustmaentActivity's Done hands it, and the editor resumes. */
    void adjusted(int k) {
        editor.multiimage.mImages.get(k).setAdjusted(true);
        // The flag is set before onUpdateFilter so the resume that follows sees the sticker as
        // adjusted.
        editor.onUpdateFilter(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), 300, 300, k);
        controller.pause().resume();
    }

    /** Rule: with the selection cleared after an adjust, the opacity slider, Edit and Delete act on positionEdt. */
    @Test
    public void adjustedStickerStaysTargetOfSliderEditAndDelete() {
        openEditor(600, 800, Color.WHITE);
        addSticker(0);
        addSticker(1);
        CollageViewMaker m = editor.multiimage;
        // Kept to check that the slider and Delete leave sticker 1 alone, and that it is the same
        // object that survives.
        CollageViewMaker.Img other = m.mImages.get(1);
        m.position = 0;
        adjusted(0);
        assertEquals(0, editor.positionEdt);
        // After an adjust the selection is cleared to -1, while positionEdt keeps 0 as the target.
        assertEquals(-1, m.position);
        editor.seekbarOpacity.setProgress(80);
        // Progress 80 reaches only sticker 0; sticker 1 stays at full 255.
        assertEquals(80, m.mImages.get(0).getopecitySticker());
        assertEquals(255, other.getopecitySticker());

        // Adjusting again before each action restores the cleared-selection state that the action
        // is tested in.
        adjusted(0);
        editor.btn_edit.performClick();
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(LipAdjustmaentActivity.class.getName(), edit.getComponent().getClassName());
        // Edit passes the sticker index as a string extra.
        assertEquals("0", edit.getStringExtra("position"));

        adjusted(0);
        editor.clear.performClick();
        assertEquals(1, m.mImages.size());
        // Deleting sticker 0 shifts sticker 1 down to index 0.
        assertSame(other, m.mImages.get(0));
    }
}
