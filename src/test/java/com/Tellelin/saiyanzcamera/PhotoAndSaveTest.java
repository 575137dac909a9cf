/*
 * Tests the editor's photo flows under Robolectric: picking a photo from the launcher through
 * CropActivity, swapping it from the gallery or the camera while stickers stay, saving the merged
 * picture, and sharing it. Photos made by writePhoto go back as activity results. Each intent an
 * activity starts is read from its shadow and used to build the next activity, so each step feeds
 * the next. GlitterTattoo's statics bitmap1 and multiimage carry the photo and stickers between
 * screens, so the asserts read them directly. The last test reaches mergelogo by reflection to pin
 * down where the logo goes and how it is scaled.
 */
package com.Tellelin.saiyanzcamera;

import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class PhotoAndSaveTest extends EditorTestBase {
    /** An 800x600 photo, red with a blue middle (150..650 x 100..500), written to file. */
    static Uri writePhoto(File file, Bitmap.CompressFormat format) throws Exception {
        // The red edge and blue middle show whether the photo was scaled or cropped; fitted to
        // 720x540 at scale 0.9, the blue box becomes 135..585 x 90..450.
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint blue = new Paint();
        blue.setColor(BLUE);
        new Canvas(photo).drawRect(150, 100, 650, 500, blue);
        // Needed in the camera case, where the path comes from the app's EXTRA_OUTPUT and its
        // folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality matters only for JPEG; PNG keeps exact pixels, which the gallery tests
            // compare, while the camera case checks only intents.
            photo.compress(format, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Stands in for the media store that scans the camera's output file; its Uri is the file's. */
    public static class MediaStandIn extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Gives back the file Uri of whatever path arrives as the argument; nothing is scanned or
         * stored, and the other methods return null or 0.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static File temp(String name) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    static String size(Bitmap b) {
        return b.getWidth() + "x" + b.getHeight();
    }

    static void assertPixels(Bitmap b, int color, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // xy must hold whole x,y pairs; the message names the pair whose pixel differs.
            assertEquals(xy[i] + "," + xy[i + 1], color, b.getPixel(xy[i], xy[i + 1]));
        }
    }

    static Bitmap shown(ImageView view) {
        // Assumes the view holds a BitmapDrawable and returns its very bitmap, so assertSame can
        // compare identity.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Job 1: launcher -> gallery -> crop -> Done opens the editor on the fitted photo; cancel finishes. */
    @Test
    public void startFromLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup runs create, start and resume, during which CropActivity starts the chooser for a
        // result; the next lines read that request.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, launch).setup().get();
        Intent ask = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, ask.getAction());
        Intent get = ask.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        // Answers the chooser as if the user had picked the PNG in a gallery.
        shadowOf(crop).receiveResult(ask, Activity.RESULT_OK,
                new Intent().setData(writePhoto(temp("gallery.png"), Bitmap.CompressFormat.PNG)));
        idle();
        // Done both finishes the crop screen and starts the editor; that started intent is used to
        // build the editor so its extras reach GlitterTattoo.
        crop.findViewById(R.id.done).performClick();
        assertTrue(crop.isFinishing());
        Intent next = shadowOf(crop).getNextStartedActivity();
        editor = Robolectric.buildActivity(GlitterTattoo.class, next).setup().get();
        idle();
        Bitmap photo = shown(editor.image);
        assertSame(GlitterTattoo.bitmap1, photo);
        // 800x600 fitted into 720x540 is scale 0.9 on both axes: (5,5) and (714,534) stay red, and
        // (360,270) falls inside the blue 135..585 x 90..450.
        assertEquals("720x540", size(photo));
        assertPixels(photo, RED, 5, 5, 714, 534);
        assertPixels(photo, BLUE, 360, 270);

        // A second launch is cancelled at the chooser, so CropActivity finishes with no photo.
        CropActivity cancelled = Robolectric.buildActivity(CropActivity.class, launch).setup().get();
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    /** Job 8: Photo -> Gallery/Camera -> CropActivity key 2; the pinched crop replaces the photo, sticker kept. */
    @Test
    public void changePhoto() throws Exception {
        openEditor(720, 540, GREEN);
        // A sticker added first proves that changing the photo keeps it.
        addSticker(0);
        CollageViewMaker.Img sticker = GlitterTattoo.multiimage.mImages.get(0);
        // The Photo button opens a dialog whose gal and cam views choose the source.
        editor.btn_option.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal).performClick();
        Intent ask = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT,
                ((Intent) ask.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Uri uri = writePhoto(temp("gallery.png"), Bitmap.CompressFormat.PNG);
        // The gallery result returns to the editor, which forwards the Uri to CropActivity with
        // key "2" instead of opening a new editor.
        shadowOf(editor).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(uri));
        Intent cropIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(uri, cropIntent.getData());
        assertEquals("2", cropIntent.getStringExtra("key"));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        idle();
        // Fingers 200 px apart spread to 400 px about (360,270), a 2x zoom. If the crop view
        // starts fitted as in startFromLauncher, the kept part is photo 200..600 x 150..450, all
        // inside the blue box, so every corner of the result is blue.
        pinch(crop.crop_image, new float[]{260, 270, 460, 270}, new float[]{160, 270, 560, 270});
        crop.findViewById(R.id.done).performClick();
        idle();
        // With key 2, Done replaces the photo in the editor already open; the sticker list is left
        // as it was.
        assertTrue(crop.isFinishing());
        Bitmap photo = shown(editor.image);
        assertEquals("720x540", size(photo));
        assertPixels(photo, BLUE, 2, 2, 717, 537);
        assertEquals(1, GlitterTattoo.multiimage.mImages.size());
        assertSame(sticker, GlitterTattoo.multiimage.mImages.get(0));

        // From here on, calls to the MediaStore.AUTHORITY provider reach MediaStandIn.
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        editor.btn_option.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cam).performClick();
        ask = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ask.getAction());
        Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("temp.jpg", out.getLastPathSegment());
        // Plays the camera: writes a JPEG where the app asked. The result carries no data because
        // the picture is already at EXTRA_OUTPUT.
        writePhoto(new File(out.getPath()), Bitmap.CompressFormat.JPEG);
        shadowOf(editor).receiveResult(ask, Activity.RESULT_OK, null);
        cropIntent = shadowOf(editor).getNextStartedActivity();
        // The crop intent carries the EXTRA_OUTPUT Uri itself.
        assertEquals(out, cropIntent.getData());
        assertEquals("2", cropIntent.getStringExtra("key"));
    }

    /** Job 10: Save writes photo + sticker + logo to DCIM, scans it, toasts and opens the share screen. */
    @Test
    public void save() throws Exception {
        openEditor(720, 540, GREEN);
        addSticker(0);
        // addSticker leaves Save GONE with Done shown, so Save is shown directly here.
        editor.save.setVisibility(View.VISIBLE);
        String toast = saveAndWait();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the path as a plain string extra named "uri", not as a Uri.
        File file = new File(share.getStringExtra("uri"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Saiyan Z Camera"), file.getParentFile());
        assertTrue(file.getName().matches("Photo_\\d+\\.png"));
        assertEquals("Saved to " + file.getPath(), toast);
        // The scan request must carry the file Uri of the very file saved.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(b ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction()) && Uri.fromFile(file).equals(b.getData())));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals("720x540", size(saved));
        // The saved picture keeps the photo's 720x540. The corner is photo green, the centre comes
        // from the sticker placed mid-picture, and (707,527) lies in the logo that mergelogo sets
        // 10 px in from the bottom-right.
        assertPixels(saved, GREEN, 5, 5);
        assertPixels(saved, 0xFFE53935, 360, 270);
        assertPixels(saved, 0xFF3F51B5, 707, 527);

        // A file in the folder's place: the PNG can't be written; DCIM read-only: no folder.
        File dir = file.getParentFile();
        // Removes the saved file and its folder, then puts a plain file in the folder's place, so
        // writing the PNG inside it fails.
        file.delete();
        dir.delete();
        dir.createNewFile();
        assertEquals("Can't save image.", saveAndWait());
        // On either failure no share screen starts and the latest dialog is no longer showing.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        dir.delete();
        // DCIM, now empty, is removed and replaced by a link to /proc, where the save folder can't
        // be created, which gives the directory error.
        dir.getParentFile().delete();
        java.nio.file.Files.createSymbolicLink(dir.getParentFile().toPath(), new File("/proc").toPath());
        assertEquals("Can't create directory to save image.", saveAndWait());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps Save and waits for the worker's outcome: returns the next toast's text. */
    String saveAndWait() throws Exception {
        // Counts toasts before the tap so one from an earlier save does not end the wait.
        int shown = ShadowToast.shownToastCount();
        editor.save.performClick();
        // Save reports from a worker thread, so each round sleeps 50 ms and then drains the main
        // looper so posted results run; 100 rounds cap the wait at about 5 s. With no new toast,
        // the old text comes back and the caller's assert fails.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(50);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Job 11: the share screen shows the file and sends it as image/png. */
    @Test
    public void share() throws Exception {
        File file = temp("saved.png");
        writePhoto(file, Bitmap.CompressFormat.PNG);
        // Passes the path as the "uri" extra, as Save does.
        ShareImageActivity screen = Robolectric.buildActivity(ShareImageActivity.class,
                new Intent().putExtra("uri", file.getPath())).setup().get();
        Bitmap shown = shown((ImageView) screen.findViewById(R.id.share_image));
        // The share screen shows the file at its own 800x600, unscaled.
        assertEquals("800x600", size(shown));
        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream extra is the file Uri built from that path.
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Rule behind Save: mergelogo fits a too-wide logo to the width, 10 px in from the bottom-right. */
    @Test
    public void mergelogoPlacesAndScalesLogo() throws Exception {
        // getDeclaredMethod with setAccessible reaches mergelogo even though it is not public.
        Method merge = GlitterTattoo.class.getDeclaredMethod("mergelogo", Bitmap.class, Bitmap.class);
        merge.setAccessible(true);
        // The activity is only constructed, never created, so this holds only while mergelogo
        // needs none of the views made in onCreate.
        GlitterTattoo any = Robolectric.buildActivity(GlitterTattoo.class).get();
        Bitmap picture = Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888);
        picture.eraseColor(WHITE);
        Bitmap wide = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        wide.eraseColor(RED);
        // The 900x300 logo is wider than the 720 picture, so it is scaled to 720x240. Its right
        // edge sits at 720-10=710 and its bottom at 1000-10=990, so it spans x -10..709 (10 px off
        // the left) and y 750..989; row 749, column 710 and row 990 stay white.
        Bitmap r = (Bitmap) merge.invoke(any, picture, wide);
        assertEquals("720x1000", size(r));
        assertPixels(r, RED, 0, 750, 709, 750, 709, 989);
        assertPixels(r, WHITE, 0, 749, 710, 989, 709, 990, 360, 500);

        Bitmap small = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        small.eraseColor(BLUE);
        // The 200x80 logo fits, so it is not scaled: left 720-10-200=510 and top 1000-10-80=910
        // give 510..709 x 910..989, and one pixel past each edge stays white.
        r = (Bitmap) merge.invoke(any, picture, small);
        assertEquals("720x1000", size(r));
        assertPixels(r, BLUE, 510, 910, 709, 989);
        assertPixels(r, WHITE, 509, 910, 510, 909, 710, 989, 709, 990, 0, 999);
    }
}
