package com.Tellelin.saiyanzcamera;

import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's zoom: pans and zooms like MultiTouchListener2 and keeps the zoom in
 * GlitterTattoo.zoomScale, which sizes new stickers and touch marks.
 */
public class MultiTouchListener1 extends MultiTouchListener2 {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = super.onTouch(view, event);
        // Read after the parent has applied this event, so zoomScale holds the scale just set. X
        // and Y scale are always set equal.
        GlitterTattoo.zoomScale = view.getScaleX();
        return handled;
    }
}
