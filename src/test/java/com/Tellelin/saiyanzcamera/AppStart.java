/*
 * Starts the app the way a home screen does, through its launch intent, and answers the first
 * activity-for-result request with a file Uri taken from the system property photo. It then
 * renders the window's decor view to target/screen.png and prints which activity is on screen. The
 * test makes no assertions, so it fails only if a step throws.
 */
package com.Tellelin.saiyanzcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of a start: opens the app as a home screen does, answers its gallery request
 * with the picture named by -Dphoto, prints the activity on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Whichever activity the manifest marks as launcher is started, not a class named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        System.out.println("The app asks: " + request);
        // Passing the same request intent lets Robolectric deliver the reply to onActivityResult
        // with the original request code.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and target must already exist or the
        // stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // isFinishing reveals an activity that closed itself, for example when the picked photo
        // could not be decoded.
        System.out.println("On screen: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "") + "; picture in target/screen.png");
    }
}
