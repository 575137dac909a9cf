package com.Tellelin.saiyanzcamera;

import android.graphics.Bitmap;

/**
 * Callback that receives a sticker bitmap.
 */
public interface GetImage {
    public void ongetImage(Bitmap bmpSticker);
}
