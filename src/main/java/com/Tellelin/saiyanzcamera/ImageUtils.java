package com.Tellelin.saiyanzcamera;

import android.graphics.Bitmap;

/**
 * Both resize helpers share the one implementation in Constant.
 */
public class ImageUtils {

    /**
     * Fits the bitmap inside width x height, keeping its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Constant.resizeBitmap(bitmap, width, height);
    }
}
