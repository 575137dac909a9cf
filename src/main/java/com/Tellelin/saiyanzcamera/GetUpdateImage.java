package com.Tellelin.saiyanzcamera;

import android.graphics.Bitmap;

public interface GetUpdateImage {

    /**
     * Delivers a filtered bitmap with its method, progress value and image id.
     */
    public void onUpdateFilter(final Bitmap bitmap, final int morphologyMethodSelection, final int progress, final int id_img);

}
