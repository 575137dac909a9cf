/*
 * Keeps a stack of bitmap layers, drawn in list order onto a transparent view, and lets the user
 * drag, scale and rotate them through MultiTouchController, which calls back into
 * getDraggableObjectAtPoint, selectObject, getPositionAndScale and setPositionAndScale. mImages
 * and mImage are parallel lists, and position holds the selected index or -1; the per-layer
 * setters act on that index. Selecting a layer shows the controls passed to setViews and syncs
 * their seek bars, so setViews must run before the first touch, and the view's context must be a
 * GlitterTattoo. While flagScale is set, layer sizes and touch marks are divided by
 * GlitterTattoo.zoomScale.
 */
package com.Tellelin.saiyanzcamera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.util.ArrayList;

import org.metalev.multitouch.controller.MultiTouchController;

public class CollageViewMaker extends View implements MultiTouchController.MultiTouchObjectCanvas<CollageViewMaker.Img> {

    /**
     * Index of the selected layer in both lists, or -1 when nothing is selected. The per-layer
     * setters look it up with get(position), so with -1 they throw and their empty catch turns the
     * call into a no-op.
     */
    int position = -1;

    /**
     * mImages.get(i) and mImage.get(i) describe the same layer, so every add, remove or reorder
     * must touch both lists at the same index. The last element is drawn last, which puts it on
     * top.
     */
    public ArrayList<Img> mImages = new ArrayList<>();
    public ArrayList<Bitmap> mImage = new ArrayList<>();
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    private boolean mShowDebugInfo = true;
    public boolean mShowHand = false;
    /**
     * Bit flags tested against UI_MODE_ROTATE and UI_MODE_ANISOTROPIC_SCALE. trackballClicked
     * cycles the value through 1, 2 and 0, so both bits are never set together.
     */
    private int mUIMode = 1;
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    Context context;
    private Paint mLinePaintTouchPointCircle = new Paint();
    RelativeLayout lay_tuttorial;

    private float curr_X = 360;
    private float curr_Y = 640;

    Button clear, btn_edit;

    SeekBar seekHue,seekbarOpacity;

    LinearLayout bottom;
    RelativeLayout l2;
    /**
     * While true, onTouchEvent ignores every touch and returns false.
     */
    boolean flagZoom = false;
    /**
     * Chooses whether Img.load divides a layer's intrinsic size by GlitterTattoo.zoomScale, and
     * whether the touch marks shrink by the same factor.
     */
    boolean flagScale = true;

    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    private Animation scale_zoom_out, scale_zoom_in;

    public CollageViewMaker(Context context) {
        this(context, null);
    }

    public CollageViewMaker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageViewMaker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    private void init(Context context) {
        scale_zoom_out = AnimationUtils.loadAnimation(context, R.anim.scale_zoom_out);
        scale_zoom_in = AnimationUtils.loadAnimation(context, R.anim.scale_zoom_in);
        mLinePaintTouchPointCircle.setColor(Color.YELLOW);
        mLinePaintTouchPointCircle.setStrokeWidth(5);
        mLinePaintTouchPointCircle.setStyle(Paint.Style.STROKE);
        mLinePaintTouchPointCircle.setAntiAlias(true);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.context = context;

        // The editor and the reader share one preferences file; onTouchEvent uses them to show the
        // tutorial only until a value is saved under the key "app".
        editor = context.getSharedPreferences("MY_PREFS_NAME", context.MODE_PRIVATE).edit();
        prefs = this.context.getSharedPreferences("MY_PREFS_NAME", context.MODE_PRIVATE);
    }


    /**
     * Appends a new layer to both lists, loads it at the given centre and marks it as a frame, so
     * makeitUnfreeze leaves it frozen. Returns the new layer count, which is one more than the new
     * layer's index.
     */
    public int loadImagesFrame(Context context, int curr_X, int curr_Y, Bitmap bitmap) {

        mImages.add(new Img(bitmap));
        mImage.add(bitmap);

        int len = mImages.size();
        mImages.get(len - 1).load(bitmap, curr_X, curr_Y);
        mImages.get(len - 1).isFrame = true;
        invalidate();

        return len;
    }


    /**
     * Swaps the bitmap of the selected layer and reloads it at the given centre. position must
     * index an existing layer, because nothing here catches the exception that -1 would raise.
     * Returns that index.
     */
    public int loadImages(Context context, Bitmap bitmap, int curr_X, int curr_Y) {

        mImages.set(position, mImages.get(position));
        mImage.set(position, bitmap);
        mImages.get(position).load(bitmap, curr_X, curr_Y);
        mImages.get(position).isFrame = false;
        invalidate();

        return position;
    }


    /**
     * Drops the selected layer from both lists and clears the selection, then returns how many
     * layers remain. If position has gone stale, the removal throws and a toast is shown instead.
     */
    public int deleteSelectedImage() {
        try {
            if (position != -1) {
                mImages.remove(position);
                mImage.remove(position);
                position = -1;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Nothing to Delete", Toast.LENGTH_SHORT).show();
        }
        return mImages.size();
    }

    /**
     * Returns the selected index, or -1. An index that no longer exists makes get throw, which is
     * only logged, so the stale index is still returned.
     */
    public int selectedImagePosition() {
        int postn = -1;
        try {
            if (position != -1) {
                postn = position;
                Img image = mImages.get(position);
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postn;
    }

    /**
     * Sets the alpha of the selected layer. Img keeps the value, so a later load with a centre
     * applies it again and the opacity seek bar can be synced from it.
     */
    public void opecitySticker(int val) {
        progress = val;
        try {
            Img image = mImages.get(position);
            image.opecitySticker(val);
        } catch (Exception e) {

        }
    }

    /**
     * Applies a hue filter to the selected layer and stores the value. That filter and the tint
     * from colorSticker share the drawable's single colour filter, so whichever runs last wins.
     */
    public void colorFilterSticker(int val) {
        progress = val;
        try {
            Img image = mImages.get(position);
            image.colorFilterSticker(val);
        } catch (Exception e) {

        }
    }

    boolean adjusted = false;

    public void setAdjusted(boolean adjusted) {

        this.adjusted = adjusted;
        try {
            Img image = mImages.get(position);
            image.setAdjusted(adjusted);
        } catch (Exception e) {
        }
    }

    public void clearColor() {
        try {
            Img image = mImages.get(position);
            image.clearColor();
        } catch (Exception e) {
        }
    }

    public void colorSticker(int color) {
        try {
            Img image = mImages.get(position);
            image.colorSticker1(color);
        } catch (Exception e) {

        }
    }

    /**
     * Reapplies the stored tint to the selected layer after load has put in a fresh drawable. A
     * stored tint of 0 counts as none and is skipped.
     */
    public void setColorSticker1() {

         try {
             Img image = mImages.get(position);
             if (image.getcolorSticker() != 0) {
                 image.colorSticker1(image.getcolorSticker());
             }
         } catch (Exception e) {

         }
     }


    /**
     * Reapplies the stored hue filter in the same way. A hue of 0 counts as none, so nothing is
     * set.
     */
    public void setColorfilter1() {

         try {
             Img image = mImages.get(position);
             if (image.getcolorFilter() != 0) {
                 image.colorFilterSticker(image.getcolorFilter());
             }
         } catch (Exception e) {

         }
     }

    /**
     * Freezes every layer, frames included; a touch on a frozen layer selects it without
     * dragging it, and setPositionAndScale rejects its moves.
     */
    public void makeitfreeze() {
        int len = mImages.size();
        for (int i = 0; i < len; i++) {
            mImages.get(i).isfreeze = true;
        }
        invalidate();

    }

    /**
     * Unfreezes every layer except frames, which stay frozen and so can be selected but never
     * moved.
     */
    public void makeitUnfreeze() {

        int len = mImages.size();
        for (int i = 0; i < len; i++) {
            if (!mImages.get(i).isFrame)
                mImages.get(i).isfreeze = false;
        }
        invalidate();
    }

    private int progress;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int len = mImages.size();

        // Layers are drawn in list order, so later entries cover earlier ones.
        for (int i = 0; i < len; i++)
            mImages.get(i).draw(canvas);

        // mShowDebugInfo is set true when the view is created, so the touch circles are drawn
        // whenever a finger is down.
        if (mShowDebugInfo) {
            drawMultitouchDebugMarks(canvas);
        }
        if (mShowHand) {
            drawHand(canvas);
        }
    }

    /**
     * Cycles the mode 1, 2, 0, 1. In mode 1 the layer rotates and scales evenly, in mode 2 it
     * scales on each axis without rotating, and in mode 0 it scales evenly without rotating.
     */
    public void trackballClicked() {
        mUIMode = (mUIMode + 1) % 3;
        invalidate();
    }

    private void drawMultitouchDebugMarks(Canvas canvas) {
        if (currTouchPoint.isDown()) {
            float[] xs = currTouchPoint.getXs();
            float[] ys = currTouchPoint.getYs();

            float[] pressures = currTouchPoint.getPressures();
            // At most two touch points are marked, and a line joins them when there are two.
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);

            Log.e("scale is2", "" + GlitterTattoo.zoomScale);

            if (flagScale) {
                // Stroke and radius are divided by zoomScale. With zoomScale 2 the stroke is 2.5
                // and pressure 0.5 gives (50 + 40) / 2 = 45 before getNewSize.
                mLinePaintTouchPointCircle.setStrokeWidth(5.0f / GlitterTattoo.zoomScale);

                for (int i = 0; i < numPoints; i++) {

                    canvas.drawCircle(xs[i], ys[i],
                            Constant.getNewSize(getContext(), (int) ((50 + pressures[i] * 80) / GlitterTattoo.zoomScale)), mLinePaintTouchPointCircle);
                }
            } else {
                // Unscaled branch: pressure 0.5 gives 50 + 40 = 90, which is passed to
                // Constant.getNewSize, with a stroke of 5.
                mLinePaintTouchPointCircle.setStrokeWidth(5);

                for (int i = 0; i < numPoints; i++) {
                    canvas.drawCircle(xs[i], ys[i], Constant.getNewSize(getContext(), (int) (50 + pressures[i] * 80)), mLinePaintTouchPointCircle);
                }
            }
            if (numPoints == 2) {
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mLinePaintTouchPointCircle);
            }
        }
    }

    private void drawHand(Canvas canvas) {
    }


    boolean transparentGesture = false;
    Bitmap bitmap = null;

    // Returns whether the touch lands on a transparent pixel of the view.
    public boolean handleTransparency(View v, MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_MOVE && transparentGesture) {
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP && transparentGesture) {
                transparentGesture = false;
                if (bitmap != null) {
                    bitmap.recycle();
                }
                return true;
            } else {
                int[] XY = new int[2];
                v.getLocationOnScreen(XY);
                int x1 = XY[0];
                int y1 = XY[1];
                // Raw screen coordinates minus the view's screen origin give view-local
                // coordinates.
                int x = (int) (event.getRawX() - x1);
                int y = (int) (event.getRawY() - y1);

                float r = v.getRotation();
                // Rotating by the negative of the view's rotation, around the origin, undoes the
                // rotation before the pixel lookup.
                Matrix mat = new Matrix();
                mat.postRotate(-r);
                float[] dst = new float[2];
                float[] src = new float[]{x, y};
                mat.mapPoints(dst, src);

                x = (int) dst[0];
                y = (int) dst[1];
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    transparentGesture = false;
                    v.setDrawingCacheEnabled(true);
                    // A copy of the drawing cache is taken only on a down; the following events
                    // test their pixels against that same snapshot.
                    bitmap = Bitmap.createBitmap(v.getDrawingCache());
                    // Each ratio reduces to 1 / scale. With scaleX 2, xr is 0.5 and a local x of
                    // 300 maps to 150.
                    float xr = (float) bitmap.getWidth() / (bitmap.getWidth() * v.getScaleX());
                    float yr = (float) bitmap.getHeight() / (bitmap.getHeight() * v.getScaleY());
                    x = (int) (xr * x);
                    y = (int) (yr * y);
                    v.setDrawingCacheEnabled(false);
                }

                if (x < 0 || y < 0 || x > bitmap.getWidth() || y > bitmap.getHeight()) {
                    return false;
                }
                // A pixel value of 0 means all four ARGB channels are zero, which is fully
                // transparent.
                boolean transparent = bitmap.getPixel(x, y) == 0;
                // Only the down decides whether the whole gesture counts as transparent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    transparentGesture = transparent;
                }
                return transparent;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;
        // Each touch turns flagScale back on, so Img.load divides sizes by zoomScale again after a
        // setScale(false).
        flagScale = true;
        mShowHand = true;
        if (!flagZoom) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // A lift while a layer is selected drives the tutorial. The first time, when
                    // nothing is saved under "app" yet, it starts the animation, shows the
                    // tutorial and saves a value. Every later lift stops the animation and hides
                    // the tutorial. rslimage must hold an AnimationDrawable.
                    if (position != -1) {
                        if (prefs.getString("app", "").equals("")) {
                            AnimationDrawable rslanim = (AnimationDrawable) rslimage.getDrawable();
                            rslanim.start();
                            lay_tuttorial.setVisibility(View.VISIBLE);
                            editor.putString("app", "installed");
                            editor.commit();
                        } else {
                            AnimationDrawable rslanim = (AnimationDrawable) rslimage.getDrawable();
                            rslanim.stop();
                            lay_tuttorial.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            invalidate();

            // The controller then calls back into the four MultiTouchObjectCanvas methods below to
            // pick, read and move a layer.
            flag = multiTouchController.onTouchEvent(event);
        }
        return flag;
    }


    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {

        float x = touchPoint.getX();
        float y = touchPoint.getY();
        int n = mImages.size();
        Img im;

        if (n != 0) {
            ((GlitterTattoo) context).removeImageViewControll();
            // Walking from n - 1 to 0 matches the draw order, so a touch where layers overlap
            // picks the one drawn on top.
            for (int i = n - 1; i >= 0; i--) {

                im = mImages.get(i);
                if (im.containsPoint(x, y)) {
                    position = i;
                    Log.e("mImages.size()", "" + position);
                    flagScale = true;
                    bottom.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.VISIBLE);
                    btn_edit.setVisibility(View.VISIBLE);

                    clear.startAnimation(scale_zoom_out);
                    btn_edit.startAnimation(scale_zoom_out);

                    seekHue.setProgress(im.getcolorFilter());
                    seekbarOpacity.setProgress(im.getopecitySticker());
                    if (!im.isfreeze) {
                        return im;
                    }
                    break;
                } else {
                    flagScale = true;
                    bottom.setVisibility(View.GONE);
                    l2.setVisibility(View.GONE);
                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);

                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);

                    Log.i("point", "x=" + x + " y=" + y);
                    position = -1;
                }
            }
        } else {
            flagScale = true;
            ((GlitterTattoo) context).removeImageViewControll();
            bottom.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
            btn_edit.setVisibility(View.GONE);
            clear.startAnimation(scale_zoom_in);
            btn_edit.startAnimation(scale_zoom_in);
        }

        return null;

    }

    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {

        // The touch is copied so drawMultitouchDebugMarks can show it on the next draw.
        currTouchPoint.set(touchPoint);
        // A sticker is moved to the end of both lists so it draws on top and wins later hit tests.
        // Its bitmap is moved with it so the two lists stay aligned by index.
        if (img != null && img.issticker) {
            int pos = mImages.indexOf(img);
            Bitmap bit = mImage.get(pos);
            mImages.remove(img); // remove selected from current position
            mImage.remove(bit); // remove its bitmap

            mImages.add(img); // add it on top
            mImage.add(bit); // add its bitmap on top
        }
        invalidate();
    }

    @Override
    public void getPositionAndScale(Img img,
                                    MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // In mode 2 the controller gets separate x and y scales. Otherwise it gets one uniform
        // scale, the mean of the two: scales 1.0 and 2.0 report 1.5. Rotation is enabled only when
        // the rotate bit is set.
        objPosAndScaleOut.set(img.getCenterX(), img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                img.getScaleX(), img.getScaleY(),
                (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle());
    }

    @Override
    public boolean setPositionAndScale(Img img,
                                       MultiTouchController.PositionAndScale newImgPosAndScale,
                                       MultiTouchController.PointInfo touchPoint) {
        boolean ok = false;
        // Frozen layers reject every move, and a move that would leave the layer out of bounds is
        // rejected by setPos. Returning false tells the controller that the change was not
        // applied.
        if (!img.isfreeze) {
            currTouchPoint.set(touchPoint);
            ok = img.setPos(newImgPosAndScale);

            if (ok)
                invalidate();
        }
        return ok;
    }


    /**
     * One drawable layer. Its position is kept as a centre, scale and angle in radians, and as the
     * unrotated bounding box that draw and containsPoint both use.
     */
    class Img {
        private Drawable drawable;
        private float centerX, centerY, scaleX, scaleY, angle;
        private int width, height;
        /**
         * The box as of the last accepted setPos; containsPoint tests against it and draw uses it
         * as the drawable bounds.
         */
        private float minX, maxX, minY, maxY;
        /**
         * A layer must keep at least this many pixels inside the fixed display area, or setPos
         * refuses the move.
         */
        private static final float SCREEN_MARGIN = 100;
        private Bitmap bitmap;
        public boolean issticker = false;
        public boolean isFrame = false;
        public boolean isfreeze = false;
        /**
         * Last hue value and tint colour applied. 0 stands for none in setColorfilter1 and
         * setColorSticker1.
         */
        private int hueValue, tintColor;

        boolean adjusted = false;
        private int alphaValue = 255;

        private int displayWidth = 1440;
        /**
         * Twice (1280 minus the result of Constant.dpToPx for 120), so its value depends on the
         * device.
         */
        private int displayHeight = (1280 - Constant.dpToPx(context, 120)) * 2;
        private boolean firstLoad = true;

        /**
         * Builds the drawable from the bitmap given to the constructor and resets hue, tint and
         * alpha. The new size comes from the drawable, divided by zoomScale while flagScale is
         * set.
         */
        public Img load(Bitmap photo) {

            drawable = new BitmapDrawable(CollageViewMaker.this.getResources(), bitmap);


            Log.e("scale is3", "" + GlitterTattoo.zoomScale);

            if (flagScale) {

                // E.g. intrinsic width 400 with zoomScale 2 gives width 200.
                this.width = (int) (drawable.getIntrinsicWidth() / GlitterTattoo.zoomScale);
                this.height = (int) (drawable.getIntrinsicHeight() / GlitterTattoo.zoomScale);

            } else {
                this.width = drawable.getIntrinsicWidth();
                this.height = drawable.getIntrinsicHeight();
            }
            hueValue = 0;
            tintColor = 0;
            alphaValue = 255;

            float x, y;
            // The first load places the layer's centre at (100, 100), with scale 1 and no
            // rotation.
            if (firstLoad) {
                x = SCREEN_MARGIN;
                y = SCREEN_MARGIN;
            } else {
                x = this.centerX;
                y = this.centerY;


                if (maxX < SCREEN_MARGIN)
                    x = SCREEN_MARGIN;
                else if (minX > displayWidth - SCREEN_MARGIN)
                    x = displayWidth - SCREEN_MARGIN;

                if (maxY > SCREEN_MARGIN)
                    y = SCREEN_MARGIN;
                else if (minY > displayHeight - SCREEN_MARGIN)
                    y = displayHeight - SCREEN_MARGIN;

            }

            // Resets the scale to 1 and the angle to 0. If the box at that spot falls outside the
            // margins, setPos keeps the old position.
            this.setPos(x, y, 1.0f, 1.0f, 0.0f);
            Log.i("image", "hello");
            return this;
        }

        /**
         * Unlike the other load, this keeps the stored hue, tint and alpha. The stored alpha is
         * applied to the new drawable here; setColorfilter1 and setColorSticker1 re-apply the
         * others.
         */
        public void load(Bitmap photo, float curr_X, float curr_Y) {

            // The stored alpha is put on the new drawable, so an opacity already set survives when
            // the bitmap is swapped.
            drawable = new BitmapDrawable(CollageViewMaker.this.getResources(), photo);
            drawable.setAlpha(alphaValue);

            // With zoomScale 2, a 300 by 200 bitmap becomes a 150 by 100 layer.
            if (flagScale) {
                this.width = (int) (drawable.getIntrinsicWidth() / GlitterTattoo.zoomScale);
                this.height = (int) (drawable.getIntrinsicHeight() / GlitterTattoo.zoomScale);
            } else {
                this.width = drawable.getIntrinsicWidth();
                this.height = drawable.getIntrinsicHeight();
            }

            float x, y;
            if (firstLoad) {

                x = curr_X;
                y = curr_Y;


            } else {
                x = this.centerX;
                y = this.centerY;


                if (!(maxX < SCREEN_MARGIN))
                    if (minX > displayWidth - SCREEN_MARGIN)
                        x = displayWidth - SCREEN_MARGIN;

                if (!(maxY > SCREEN_MARGIN))
                    if (minY > displayHeight - SCREEN_MARGIN)
                        y = displayHeight - SCREEN_MARGIN;

            }


            // The layer is centred on the given point with scale 1 and angle 0; setPos drops the
            // move if the box would break the margins.
            this.setPos(curr_X, curr_Y, 1.0f, 1.0f, 0.0f);
            Log.i("image", "hello");
        }

        public void unload() {

            this.drawable = null;
        }

        /**
         * In mode 2 each axis takes its own scale; in the other modes both take the controller's
         * uniform scale.
         */
        public boolean setPos(MultiTouchController.PositionAndScale newImgPosAndScale) {
            return setPos(newImgPosAndScale.getXOff(), newImgPosAndScale.getYOff(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale
                            .getScaleX() : newImgPosAndScale.getScale(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0 ? newImgPosAndScale
                            .getScaleY() : newImgPosAndScale.getScale(),
                    newImgPosAndScale.getAngle());
        }

        private boolean setPos(float centerX, float centerY, float scaleX,
                               float scaleY, float angle) {
            // width / 2 is integer division before the float multiply, so a width of 201 at scale
            // 1 gives ws = 100.
            float ws = (width / 2) * scaleX, hs = (height / 2) * scaleY;
            float newMinX = centerX - ws, newMinY = centerY - hs, newMaxX = centerX
                    + ws, newMaxY = centerY + hs;
            // The move is accepted unless the whole box lies beyond a margin. Example: width 200,
            // height 100, scale 1 and centre (360, 640) give the box (260, 590) to (460, 690).
            // That passes as long as 260 ≤ 1340 and 590 is no more than displayHeight - 100.
            boolean inBounds = !(newMinX > displayWidth - SCREEN_MARGIN
                    || newMaxX < SCREEN_MARGIN
                    || newMinY > displayHeight - SCREEN_MARGIN || newMaxY < SCREEN_MARGIN);
            // On rejection no field changes, so the layer stays where it was and the caller gets
            // false.
            if (inBounds) {
                this.centerX = centerX;
                this.centerY = centerY;
                this.scaleX = scaleX;
                this.scaleY = scaleY;
                this.angle = angle;
                this.minX = newMinX;
                this.minY = newMinY;
                this.maxX = newMaxX;
                this.maxY = newMaxY;
            }

            return inBounds;
        }

        /**
         * The test is inclusive and uses the unrotated box, so for a rotated layer it is the box,
         * not the drawn image, that is tested.
         */
        public boolean containsPoint(float touchX, float touchY) {
            return (touchX >= minX)
                    && (touchX <= maxX)
                    && (touchY >= minY)
                    && (touchY <= maxY);
        }

        public void draw(Canvas canvas) {

            canvas.save();
            // The rotation pivot is the centre of the box.
            float cx = (this.maxX + this.minX) / 2, cy = (this.maxY + this.minY) / 2;


            drawable.setBounds((int) this.minX, (int) this.minY, (int) this.maxX,
                    (int) this.maxY);

            canvas.translate(cx, cy);
            // The angle is stored in radians and Canvas.rotate takes degrees, so π / 2 becomes 90.
            canvas.rotate(this.angle * 180.0f / (float) Math.PI);
            canvas.translate(-cx, -cy);
            drawable.draw(canvas);

            canvas.restore();

        }

        /**
         * If the drawable is null, setAlpha throws and the catch also skips storing the value.
         */
        public void opecitySticker(int opacity_value) {
            try {
                drawable.setAlpha(opacity_value);
                alphaValue = opacity_value;
            } catch (Exception e) {

            }
        }

        public int getopecitySticker() {
            return alphaValue;
        }

        public int getcolorFilter() {
            return hueValue;
        }

        public void colorFilterSticker(int value) {
            try {
                // The hue filter replaces any tint set with colorSticker1, because a drawable
                // holds one colour filter at a time.
                drawable.setColorFilter(ColorFilterGenerator.adjustHue(value));
                hueValue = value;
            } catch (Exception e) {

            }
        }

        public void colorSticker1(int color) {

            try {
                // SRC_IN paints the tint colour over the drawable's opaque pixels and keeps its
                // alpha.
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

                tintColor = color;
            } catch (Exception e) {

            }
        }

        public int getcolorSticker() {
            return tintColor;
        }

        /**
         * Removes the filter from the drawable only; the stored hue and tint stay, so
         * setColorfilter1 or setColorSticker1 can bring them back.
         */
        public void clearColor() {
            try {
                drawable.clearColorFilter();
            } catch (Exception e) {

            }
        }

        public void setAdjusted(boolean adjusted) {
            try {
                this.adjusted = adjusted;
            } catch (Exception e) {

            }
        }

        public Boolean isAdjusted() {
            return adjusted;
        }

        public void width() {
            try {
                drawable.getIntrinsicWidth();
            } catch (Exception e) {

            }
        }


        public Drawable getDrawable() {
            return drawable;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        /**
         * Half of the box's bottom edge coordinate.
         */
        public float getMaxYT2() {
            return getMaxY() / 2;
        }

        public float getMaxXT2() {
            return getMaxX() / 2;
        }

        public float getMinX() {
            return minX;
        }

        public float getMaxX() {
            return maxX;
        }

        public float getMinY() {
            return minY;
        }

        public float getMaxY() {
            return maxY;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }

        public Img(Bitmap bitmap1) {

            bitmap = bitmap1;

        }

    }

    /**
     * Must run before touch handling, because getDraggableObjectAtPoint and onTouchEvent use these
     * views without null checks.
     */
    public void setViews(RelativeLayout lay_tuttorial, LinearLayout bottom, Button clear, Button btn_edit, SeekBar seekHue, SeekBar seekbarOpacity, ImageView rslimage, RelativeLayout l2) {
        this.lay_tuttorial = lay_tuttorial;
        this.bottom = bottom;
        this.clear = clear;
        this.btn_edit = btn_edit;
        this.seekHue = seekHue;
        this.seekbarOpacity = seekbarOpacity;
        this.rslimage = rslimage;
        this.l2 = l2;
    }

    /**
     * While true, onTouchEvent returns false without forwarding touches to the controller.
     */
    public void setZoom(boolean isAnim) {
        this.flagZoom = isAnim;
    }

    public void setScale(boolean isAnim) {
        this.flagScale = isAnim;
    }

    public int getSize() {
        return mImages.size();
    }

    ImageView rslimage;


}
