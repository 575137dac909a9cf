package com.Tellelin.saiyanzcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sizes and strings shared by the screens. The layouts were designed for a 720x1280 screen.
 */
public class Constant {

    /**
     * Rounded, not truncated. At density 2.0, 80 dp gives 160 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Scales a size given for the 720 px wide design screen to this screen's width.
     */
    public static int getNewSize(Context context, int size) {
        // Multiplies before dividing so integer division loses little. A size of 100 on a 1080 px
        // wide screen gives 100 * 1080 / 720 = 150.
        return size * context.getResources().getDisplayMetrics().widthPixels / 720;
    }

    /**
     * Scales the bitmap up or down to the largest size that fits inside width x height, keeping
     * its aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins, so neither side overflows. A 1000x500 bitmap into 720x720 gives
        // min(0.72, 1.44) = 0.72, which is 720x360.
        float ratio = Math.min((float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight());
        // Each side is at least 1 px, because createScaledBitmap rejects a zero width or height.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * The span sets the typeface for both measuring and drawing, so the measured width matches
     * what is drawn. It covers the whole string.
     */
    public static SpannableString getSpannableString(Context context, final Typeface typeface, int stringId) {
        SpannableString string = new SpannableString(context.getString(stringId));
        string.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(TextPaint paint) {
                paint.setTypeface(typeface);
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(typeface);
            }
        }, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }
}
