package com.Tellelin.saiyanzcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The launcher: asks the gallery for a photo (or takes the Uri it was started with), shows it in
 * a crop frame where it can be dragged and pinched, and hands what the frame shows to the editor.
 * With the extra "key" = "2" the editor is already open and gets the crop through GetImage.
 */
public class CropActivity extends Activity {
    /**
     * The photo that GlitterTattoo opens with.
     */
    public static Bitmap bitmap1;
    /**
     * Request code for the gallery chooser started below.
     */
    private final static int SELECT_PICTURE_FROM_GALLERY = 9072;
    RelativeLayout crop_frame;
    ImageView crop_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        crop_frame = (RelativeLayout) findViewById(R.id.crop_frame);
        crop_image = (ImageView) findViewById(R.id.crop_image);
        // Dragging and pinching move only the image. The frame keeps its size, so Done captures
        // just the part inside it.
        crop_image.setOnTouchListener(new MultiTouchListener2());

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the frame as drawn, with the image's drag and zoom applied. The cache
                // is switched off again once the copy is made.
                crop_frame.setDrawingCacheEnabled(true);
                Bitmap crop = Bitmap.createBitmap(crop_frame.getDrawingCache());
                crop_frame.setDrawingCacheEnabled(false);
                // With key "2" the editor is already running, so the crop goes straight to it and
                // no second editor starts.
                if ("2".equals(getIntent().getStringExtra("key"))) {
                    GlitterTattoo.activity.ongetImage(crop);
                } else {
                    // The crop goes to the editor through this static field, not through the
                    // Intent.
                    bitmap1 = crop;
                    startActivity(new Intent(CropActivity.this, GlitterTattoo.class));
                }
                // Finishes on both paths, so Back from the editor does not return to the crop
                // screen.
                finish();
            }
        });

        // A Uri in the starting Intent skips the gallery.
        if (getIntent().getData() != null) {
            showPhoto(getIntent().getData());
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)),
                    SELECT_PICTURE_FROM_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, or a result without a Uri, closes the screen, since there is nothing to crop.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            showPhoto(data.getData());
        } else {
            finish();
        }
    }

    /**
     * Fits the photo to the editor's area (the screen less 120 dp) and sizes the frame to it.
     */
    private void showPhoto(Uri uri) {
        Bitmap photo = null;
        try {
            // A Uri that cannot be opened throws. Data that cannot be decoded gives null. Either
            // way photo stays null and the screen closes.
            photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photo == null) {
            finish();
            return;
        }
        DisplayMetrics dimension = getResources().getDisplayMetrics();
        // On a 720x1280 screen at density 2 the photo is fitted into 720 x (1280 - 240) =
        // 720x1040.
        photo = Constant.resizeBitmap(photo, dimension.widthPixels,
                dimension.heightPixels - Constant.dpToPx(this, 120));
        // The frame takes the fitted photo's exact size, so an untouched crop is the whole fitted
        // photo.
        crop_frame.getLayoutParams().width = photo.getWidth();
        crop_frame.getLayoutParams().height = photo.getHeight();
        crop_frame.requestLayout();
        crop_image.setImageBitmap(photo);
    }
}
