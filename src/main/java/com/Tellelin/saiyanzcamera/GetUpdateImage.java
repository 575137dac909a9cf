package com.Tellelin.saiyanzcamera;

import android.graphics.Bitmap;

public interface GetUpdateImage {

    /**
     * Delivers an adjusted sticker bitmap with its centre and its sticker index.
     */
    public void onUpdateFilter(final Bitmap bitmap, final int centerX, final int centerY, final int position);

}
