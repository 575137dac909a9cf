/*
 * Displays an image file and offers it to other apps through the system share chooser. The path
 * from the launching intent is both the source of the displayed bitmap and the stream that is
 * shared.
 */
package com.Tellelin.saiyanzcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the picture saved at the path in the extra "uri" and shares it as a PNG.
 */
public class ShareImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Final so the click listener below can capture it.
        final String path = getIntent().getStringExtra("uri");
        ImageView image = (ImageView) findViewById(R.id.share_image);
        image.setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                // The shared stream is the same file that was displayed, wrapped as a file Uri.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
