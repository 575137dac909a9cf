package com.Tellelin.saiyanzcamera;

import android.graphics.Bitmap;

/**
 * Callback that receives a new photo bitmap.
 */
public interface GetImage {
    public void ongetImage(Bitmap photo);
}
