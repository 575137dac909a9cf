// Stand-in for the text module (com.msl.textmodule): a small working replacement written from
// this project's callers.
package com.msl.textmodule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A movable text box. A visible border marks it as selected; dragging moves it and a double tap
 * asks the listener to edit it.
 */
public class AutofitTextRel extends RelativeLayout {

    public interface TouchEventListener {
        void onTouchDown(View v);

        void onTouchUp(View v);

        void onDoubleTap();

        void onDelete();
    }

    private final TextView text;
    private final Paint borderPaint = new Paint();
    private final int touchSlop;
    private TextInfo info = new TextInfo();
    private TouchEventListener listener;
    private boolean border;
    // Raw start and last finger positions; lastTapUp is the event time of the last tap, or -1.
    private float downX, downY, lastX, lastY;
    private boolean moved;
    private long lastTapUp = -1;

    public AutofitTextRel(Context context) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        info.setTEXT("");
        info.setTEXT_ALPHA(255);
    }

    public void setOnTouchCallbackListener(TouchEventListener listener) {
        this.listener = listener;
    }

    public void setTextInfo(TextInfo textInfo) {
        info = textInfo;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null)
            lp = new LayoutParams(0, 0);
        lp.width = textInfo.getWIDTH() > 0 ? textInfo.getWIDTH() : LayoutParams.WRAP_CONTENT;
        lp.height = textInfo.getHEIGHT() > 0 ? textInfo.getHEIGHT() : LayoutParams.WRAP_CONTENT;
        setLayoutParams(lp);
        setX(textInfo.getPOS_X());
        setY(textInfo.getPOS_Y());
        setRotation(textInfo.getROTATION());
        text.setText(textInfo.getTEXT());
        text.setShadowLayer(textInfo.getSHADOW_PROG(), 0, 0, textInfo.getSHADOW_COLOR());
        int bg = textInfo.getBG_COLOR();
        text.setBackgroundColor(bg == 0 ? 0 : textInfo.getBG_ALPHA() << 24 | bg & 0xFFFFFF);
        applyTextColor();
    }

    /** The current state, with position and rotation as the box is now. */
    public TextInfo getTextInfo() {
        info.setPOS_X(getX());
        info.setPOS_Y(getY());
        info.setROTATION(getRotation());
        return info;
    }

    public void setBorderVisibility(boolean visible) {
        border = visible;
        invalidate();
    }

    public boolean getBorderVisibility() {
        return border;
    }

    /** Sets the RGB part of the text colour; the alpha stays. */
    public void setTextColor(int color) {
        info.setTEXT_COLOR(color & 0xFFFFFF);
        applyTextColor();
    }

    /** Sets the text alpha, 0 to 255. */
    public void opecitySticker(int alpha) {
        info.setTEXT_ALPHA(Math.max(0, Math.min(255, alpha)));
        applyTextColor();
    }

    public void deleteText() {
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
        if (listener != null)
            listener.onDelete();
    }

    private void applyTextColor() {
        text.setTextColor(info.getTEXT_ALPHA() << 24 | info.getTEXT_COLOR() & 0xFFFFFF);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (border)
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The listener hides every border first, then this box marks itself.
                if (listener != null)
                    listener.onTouchDown(this);
                setBorderVisibility(true);
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                if (lastTapUp >= 0 && event.getEventTime() - lastTapUp <= ViewConfiguration.getDoubleTapTimeout()) {
                    lastTapUp = -1;
                    if (listener != null)
                        listener.onDoubleTap();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setX(getX() + event.getRawX() - lastX);
                setY(getY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                moved |= Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a tap (no drag) can start a double tap.
                lastTapUp = moved || event.getActionMasked() == MotionEvent.ACTION_CANCEL ? -1 : event.getEventTime();
                if (listener != null)
                    listener.onTouchUp(this);
                break;
        }
        return true;
    }
}
