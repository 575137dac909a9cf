/*
 * Shows a cropped photo and lets the user place sticker bitmaps and editable text boxes over it,
 * tint and fade them with two seek bars, and save the composed picture with a logo as a PNG.
 * Stickers live in the CollageViewMaker multiimage, whose position field marks the selected
 * sticker (-1 for none); text items are AutofitTextRel children of txt_text_rel, and whichever has
 * a visible border is treated as selected. Callbacks from the sticker pager (onSnapFilter), the
 * adjustment screen (onUpdateFilter), the text views (onTouchDown, onDoubleTap, onDelete) and
 * TextActivity results toggle the bottom bar, the clear and edit buttons, and Done versus Save.
 * The fields positionIs, positionEdt and multiimage.position are shared by most handlers;
 * positionEdt carries a sticker selection back after the adjustment screen returns. Saving
 * captures rel_adject, writes the file on a worker thread, then the dialog's dismiss listener
 * opens the share screen and may show an interstitial ad.
 */
package com.Tellelin.saiyanzcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.StickerViewPagerAdapter;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.msl.textmodule.AutofitTextRel;
import com.msl.textmodule.TextActivity;
import com.msl.textmodule.TextInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GlitterTattoo extends Activity implements
        SeekBar.OnSeekBarChangeListener, GetSnapListener,
        AutofitTextRel.TouchEventListener, GetUpdateImage, GetImage{
    /**
     * Set to the running instance in onCreate, so other classes can reach this screen statically.
     */
    public static GlitterTattoo activity;
    /**
     * Built by onSnapFilter as "a" followed by postn + 1 and resolved to a drawable id by name in
     * setDrawable; for example postn 0 gives "a1".
     */
    static String mDrawableName = "";
    /**
     * Reset to 1 before CropActivity is started from camera or gallery, and when the user leaves
     * through the back dialog.
     */
    static float zoomScale = 1.0f;
    /**
     * Request code shared by addText and onDoubleTap; onActivityResult branches on it to build or
     * update a text item.
     */
    private static final int TEXT_ACTIVITY = 908;
    private ViewPager _mViewPager;
    PagerSlidingTabStrip tabs;
    ImageView image, rslimage;
    Button clear, btn_edit, btn_option, btn_tattoo, btn_text,
            save, btn_done, btn_zoom;
    SeekBar seekHue,   seekbarOpacity;
    /**
     * Sticker canvas; its position field is -1 when no sticker is selected and an index into
     * mImages otherwise.
     */
    public static CollageViewMaker multiimage;
    /**
     * txt_text_rel must hold only AutofitTextRel children, because removeImageViewControll casts
     * every child without checking.
     */
    RelativeLayout lay_sticker,  rel, bttrel,
             rel_adject, txt_text_rel, lay_tuttorial, l2;


    /**
     * Upper bounds for resizing the background photo; screenHeight has 120dp taken off in
     * onCreate.
     */
    float screenWidth, screenHeight;
    /**
     * Camera output file, set in onAddImageClick before the capture intent starts and read back in
     * onActivityResult.
     */
    File f;
    private final static int SELECT_PICTURE_FROM_CAMERA = 9062;
    private final static int SELECT_PICTURE_FROM_GALLERY = 9072;

    private Animation scale_zoom_out, scale_zoom_in;

    protected static final String TAG = "ShiftPicker";


    /**
     * Background photo after resizing to the screen bounds; setImageBitmap sizes rel_adject to
     * match it.
     */
    public static Bitmap bitmap1;

    /**
     * positionIs is the sticker the Done button sends to adjustment: the newest one from
     * setDrawable or the first unadjusted one from checkEditableTatto. positionEdt is set in
     * onUpdateFilter and restored into multiimage.position, then reset to -1, by clear, edit and
     * the seek bars when no sticker is selected.
     */
    int positionIs = -1, positionEdt = -1;

    LinearLayout bottom, logo_ll;
    /**
     * Written by the save worker thread and read by the dialog's dismiss listener on the UI
     * thread; null there means the save failed and saveError holds the reason.
     */
    String filename;
    String saveError;

    /**
     * Set by onDoubleTap so the next TextActivity result replaces the last text child instead of
     * adding a new one; any TEXT_ACTIVITY result clears it.
     */
    private boolean editMode = false;

    /**
     * Last seek values applied to a selected sticker; onUpdateFilter reapplies them when nonzero
     * and then resets both to 0.
     */
    int progressOpcty = 0, progressHue = 0;
    /**
     * Toggled by btn_zoom; while true the add buttons are disabled and rel_adject takes pan and
     * zoom touches.
     */
    boolean flagZoom = false;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen flags are set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_glittertattoo);

        // One interstitial is loaded up front and another after each close, so a save usually
        // finds one ready.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

            }
        });
        requestNewInterstitial();

        rel = (RelativeLayout) findViewById(R.id.rel);
        rel_adject = (RelativeLayout) findViewById(R.id.rel_adject);
        bttrel = (RelativeLayout) findViewById(R.id.bttrel);

        activity = this;

        image = (ImageView) findViewById(R.id.image);
        clear = (Button) findViewById(R.id.clear);
        btn_edit = (Button) findViewById(R.id.btn_edit);
        btn_option = (Button) findViewById(R.id.btn_option);
        btn_tattoo = (Button) findViewById(R.id.btn_tattoo);
        btn_text = (Button) findViewById(R.id.btn_text);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        seekHue = (SeekBar) findViewById(R.id.seekHue);
        logo_ll = (LinearLayout) findViewById(R.id.logo_ll);
        seekbarOpacity = (SeekBar) findViewById(R.id.seekBar2);
        lay_sticker = (RelativeLayout) findViewById(R.id.lay_sticker);
        save = (Button) findViewById(R.id.save);
        btn_done = (Button) findViewById(R.id.btn_done);

        // The asset font is applied only to the two header texts.
        Typeface ttf = Typeface.createFromAsset(getAssets(), "queen.TTF");
        TextView txt = (TextView) findViewById(R.id.txt);
        txt.setTypeface(ttf);

        TextView txt1 = (TextView) findViewById(R.id.txtheader1);
        txt1.setTypeface(ttf);

        txt_text_rel = (RelativeLayout) findViewById(R.id.txt_text_rel);
        lay_tuttorial = (RelativeLayout) findViewById(R.id.lay_tuttorial);
        l2 = (RelativeLayout) findViewById(R.id.l2);
        rslimage = (ImageView) findViewById(R.id.rslimage);

        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        screenWidth = dimension.widthPixels;
        // The 120dp taken from the height leaves room for the bars above and below the photo area.
        screenHeight = dimension.heightPixels - Constant.dpToPx(this, 120);

        multiimage = (CollageViewMaker) findViewById(R.id.multiimage);

        scale_zoom_out = AnimationUtils.loadAnimation(this,
                R.anim.scale_zoom_out);
        scale_zoom_in = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_in);

        // This must run after screenWidth and screenHeight are set, since it resizes the cropped
        // bitmap to those bounds.
        setImageBitmap(CropActivity.bitmap1);

        // Any touch on the photo hides the border of every text item; returning false lets the
        // event continue to other handlers.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeImageViewControll();
                return false;
            }
        });

        // Collapses the clear and edit buttons if shown, deselects text, hides the panels, then
        // offers camera or gallery for a new background.
        btn_option.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                multiimage.setScale(true);

                if (clear.getVisibility() == View.VISIBLE) {
                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);
                }
                removeImageViewControll();
                bottom.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
                lay_sticker.setVisibility(View.GONE);

                onAddImageClick();

            }
        });


        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Same collapse as the option button, but opens the sticker pager instead of a picker.
        btn_tattoo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                multiimage.setScale(true);
                if (clear.getVisibility() == View.VISIBLE) {
                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);
                }
                removeImageViewControll();
                bottom.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
                lay_sticker.setVisibility(View.VISIBLE);
            }
        });

        // Same collapse, then opens TextActivity with default values for a new text item.
        btn_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiimage.setScale(true);
                if (clear.getVisibility() == View.VISIBLE) {
                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);
                }

                removeImageViewControll();
                bottom.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);
                lay_sticker.setVisibility(View.GONE);

                addText();

            }
        });


        // Deletes the selected text items and the selected sticker, then recomputes Done and Save.
        clear.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                {
                    Log.e("pasition now11111 ", "" + multiimage.position);


                    multiimage.setScale(true);
                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);
                    bottom.setVisibility(View.GONE);
                    l2.setVisibility(View.GONE);

                    int childcount = txt_text_rel.getChildCount();
                    // Only text items with a visible border, i.e. the selected ones, are deleted.
                    for (int i = 0; i < childcount; i++) {
                        View v1 = txt_text_rel.getChildAt(i);
                        if (v1 instanceof AutofitTextRel) {
                            if (((AutofitTextRel) v1).getBorderVisibility()) {
                                ((AutofitTextRel) v1).deleteText();
                            }
                        }
                    }

                    // When no sticker is selected but one was remembered after adjustment, that
                    // sticker becomes the target; positionEdt is consumed so it is used once.
                    if (positionEdt != -1 && multiimage.position == -1) {
                        multiimage.position = positionEdt;
                        positionEdt = -1;
                    }

                    if (multiimage.position != -1) {
                        multiimage.deleteSelectedImage();
                        multiimage.postInvalidate();
                    }

                    // Rechecks stickers after removal, so Done or Save reflects whether an
                    // unadjusted sticker remains.
                    checkEditableTatto();

                }
            }
        });

        // The empty listener makes the tutorial overlay clickable, so it consumes taps instead of
        // passing them to views beneath it.
        lay_tuttorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Sends the selected sticker, or the one remembered in positionEdt, to
        // LipAdjustmaentActivity; with neither it shows a toast.
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay_tuttorial.setVisibility(View.GONE);
                clear.setVisibility(View.GONE);
                btn_edit.setVisibility(View.GONE);
                clear.startAnimation(scale_zoom_in);
                btn_edit.startAnimation(scale_zoom_in);
                bottom.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);

                if (positionEdt != -1 && multiimage.position == -1) {
                    multiimage.position = positionEdt;
                    positionEdt = -1;
                }

                if (multiimage.position != -1) {
                    Intent ii = new Intent(GlitterTattoo.this,
                            LipAdjustmaentActivity.class);
                    // The index is passed as a string extra, not an int.
                    ii.putExtra("position", "" + multiimage.selectedImagePosition());
                    startActivity(ii);
                } else {
                    Toast.makeText(GlitterTattoo.this, "plz select tattoo", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Tapping the outer layout deselects every text item.
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeImageViewControll();
            }
        });


        // Deselects text and hides the controls first so no borders or buttons appear in the
        // captured picture.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {

                    removeImageViewControll();
                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);
                    bottom.setVisibility(View.GONE);
                    l2.setVisibility(View.GONE);
                    // The cache is copied with createBitmap before it is turned off again, since
                    // turning it off discards the cache bitmap.
                    rel_adject.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(rel_adject.getDrawingCache());
                    rel_adject.setDrawingCacheEnabled(false);


                    // The logo strip is made visible only long enough to capture it, then hidden;
                    // mergelogo stamps it at the bottom-right of the picture.
                    logo_ll.setVisibility(View.VISIBLE);
                    logo_ll.setDrawingCacheEnabled(true);
                    Bitmap logoBtm = Bitmap.createBitmap(logo_ll.getDrawingCache());
                    logo_ll.setDrawingCacheEnabled(false);
                    logo_ll.setVisibility(View.GONE);

                    final Bitmap bitmapF = mergelogo(bm, logoBtm);

                    // Not cancelable, so the user waits until the worker thread dismisses it.
                    final ProgressDialog ringProgressDialog = ProgressDialog.show(
                            GlitterTattoo.this, "", getString(R.string.saving_image),
                            true);
                    ringProgressDialog.setCancelable(false);
                    // Encoding and writing happen off the UI thread. A failed write deletes its
                    // file; a failure clears filename and keeps its message for the dismiss
                    // listener; the dismiss at the end still runs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File collageCameraDir = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                File collageDir = new File(collageCameraDir,
                                        "/Saiyan Z Camera");
                                if (!collageDir.exists()) {
                                    if (!collageDir.mkdirs()) {
                                        throw new IOException(
                                                "Can't create directory to save image.");
                                    }
                                }

                                // The name uses the current time in milliseconds, giving
                                // Photo_<millis>.png under DCIM/Saiyan Z Camera.
                                String file = "Photo_" + System.currentTimeMillis();
                                file = file + ".png";

                                // Assigned before writing; a failure later sets it back to null so
                                // the dismiss listener can tell the cases apart.
                                filename = collageDir.getPath() + File.separator + file;
                                final File pictureFile = new File(filename);

                                try {

                                    if (!pictureFile.exists())
                                        pictureFile.createNewFile();
                                    try (FileOutputStream ostream = new FileOutputStream(
                                            pictureFile)) {

                                        // PNG is lossless, so the quality value of 100 has no
                                        // effect; a false return is turned into an exception.
                                        if (!bitmapF.compress(Bitmap.CompressFormat.PNG, 100,
                                                ostream))
                                            throw new IOException("PNG not written");
                                        ostream.flush();
                                    }

                                    // The media scanner broadcast makes the new file show up in
                                    // gallery apps.
                                    GlitterTattoo.this.sendBroadcast(new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                            .fromFile(pictureFile)));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pictureFile.delete();
                                    throw new IOException("Can't save image.", e);
                                }

                                // After a successful write the progress dialog stays up one more
                                // second.
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                filename = null;
                                saveError = e.getMessage();
                            }
                            ringProgressDialog.dismiss();
                        }
                    }).start();
                    // The listener runs on the UI thread once the worker dismisses the dialog. It
                    // reads filename, which the worker set, then opens the share screen with that
                    // path; with no file it shows the worker's error instead.
                    ringProgressDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface arg0) {
                                    if (filename == null) {
                                        Toast.makeText(getApplicationContext(), saveError,
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.saved)
                                                    + " " + filename, Toast.LENGTH_SHORT)
                                            .show();



                                    Intent ii = new Intent(GlitterTattoo.this,
                                            ShareImageActivity.class);
                                    ii.putExtra("uri", filename);
                                    startActivity(ii);



                                    // The ad is shown only if one has finished loading, after the
                                    // share screen has been started.
                                    if (mInterstitialAd.isLoaded()) {
                                        mInterstitialAd.show();
                                    }

                                }
                            });
                }
            }
        });


        // Unlike btn_edit, Done uses positionIs, so it always targets the newest or first
        // unadjusted sticker regardless of the current selection.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lay_tuttorial.setVisibility(View.GONE);
                clear.setVisibility(View.GONE);
                btn_edit.setVisibility(View.GONE);
                clear.startAnimation(scale_zoom_in);
                btn_edit.startAnimation(scale_zoom_in);
                bottom.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);

                if (positionIs != -1) {
                    multiimage.position = positionIs;
                    Intent ii = new Intent(GlitterTattoo.this,
                            LipAdjustmaentActivity.class);
                    ii.putExtra("position", "" + multiimage.position);
                    startActivity(ii);
                } else {
                    Toast.makeText(GlitterTattoo.this, "plz select tattoo", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Resets selected text items to white and removes the color filter from the selected
        // sticker.
        ImageButton btn_cancel = (ImageButton) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int childcount = txt_text_rel.getChildCount();
                for (int i = 0; i < childcount; i++) {
                    View v = txt_text_rel.getChildAt(i);
                    if (v instanceof AutofitTextRel) {
                        if (((AutofitTextRel) v).getBorderVisibility()) {
                            ((AutofitTextRel) v).setTextColor(Color.WHITE);
                        }
                    }
                }


                if (multiimage.position != -1) {
                    multiimage.colorSticker(0);
                    multiimage.clearColor();
                    multiimage.postInvalidate();
                }
            }
        });



        btn_zoom = (Button) findViewById(R.id.btn_zoom);

        // Toggles zoom mode: on disables the option, tattoo and text buttons, hides clear and
        // edit, and gives rel_adject a MultiTouchListener1; off re-enables the buttons and removes
        // that listener.
        btn_zoom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                multiimage.setScale(true);
                bottom.setVisibility(View.GONE);
                l2.setVisibility(View.GONE);

                if (!flagZoom) {
                    flagZoom = true;
                    btn_option.setEnabled(false);
                    btn_tattoo.setEnabled(false);
                    btn_text.setEnabled(false);

                    RelativeLayout rel_zoom = (RelativeLayout) findViewById(R.id.rel_zoom);
                    rel_zoom.setBackgroundResource(R.drawable.crop_buttons1);
                    btn_zoom.setBackgroundResource(R.drawable.on);

                    clear.setVisibility(View.GONE);
                    btn_edit.setVisibility(View.GONE);
                    clear.startAnimation(scale_zoom_in);
                    btn_edit.startAnimation(scale_zoom_in);
                    multiimage.setZoom(flagZoom);

                    rel_adject.setOnTouchListener(new MultiTouchListener1());
                } else {
                    flagZoom = false;
                    btn_option.setEnabled(true);
                    btn_tattoo.setEnabled(true);
                    btn_text.setEnabled(true);
                    RelativeLayout rel_zoom = (RelativeLayout) findViewById(R.id.rel_zoom);
                    rel_zoom.setBackgroundResource(R.color.theme_color);
                    btn_zoom.setBackgroundResource(R.drawable.off);
                    multiimage.setZoom(flagZoom);
                    rel_adject.setOnTouchListener(null);

                }


            }
        });



        // Both bars share onProgressChanged; the tags set below tell them apart, "opacity" versus
        // any other tag for hue.
        seekHue.setOnSeekBarChangeListener(this);
        seekbarOpacity.setOnSeekBarChangeListener(this);

        seekHue.setTag("colorfilter");
        seekbarOpacity.setTag("opacity");

        initViewPager();


        // Gives the sticker canvas references to the controls it shows and hides on its own.
        multiimage.setViews(lay_tuttorial, bottom, clear, btn_edit, seekHue,
                seekbarOpacity, rslimage, l2);
    }


    /**
     * Fills the sticker pager from StickerViewPagerAdapter and links the tab strip; the page and
     * reselect listeners are empty.
     */
    private void initViewPager() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        _mViewPager = (ViewPager) findViewById(R.id.imageviewPager);
        StickerViewPagerAdapter _adapter = new StickerViewPagerAdapter(this, getFragmentManager());
        _mViewPager.setAdapter(_adapter);
        tabs.setViewPager(_mViewPager);
        _mViewPager.setCurrentItem(0);
        _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        tabs.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int i) {

            }
        });

    }


    /**
     * Called when a sticker is picked: closes the pager and shows Done instead of Save. A sticker
     * is loaded only when count is 0; for example postn 4 loads drawable "a5".
     */
    @Override
    public void onSnapFilter(int postn, int count) {

        lay_sticker.setVisibility(View.GONE);
        btn_done.setVisibility(View.VISIBLE);
        save.setVisibility(View.GONE);


        if (bottom.getVisibility() == View.VISIBLE) {
            bottom.setVisibility(View.GONE);
            l2.setVisibility(View.GONE);
        }

        if (count == 0) {

            mDrawableName = "a" + String.valueOf(postn + 1);

            setDrawable();

        }
    }

    /**
     * Loads the drawable named in mDrawableName, adds it at the canvas center and selects it as
     * the newest sticker.
     */
    private void setDrawable() {
        multiimage.setScale(true);

        bottom.setVisibility(View.VISIBLE);
        l2.setVisibility(View.VISIBLE);

        // In zoom mode the clear and edit buttons stay hidden.
        if (flagZoom) {
            clear.startAnimation(scale_zoom_in);
            btn_edit.startAnimation(scale_zoom_in);
            clear.setVisibility(View.GONE);
            btn_edit.setVisibility(View.GONE);

        } else {
            clear.setVisibility(View.VISIBLE);
            btn_edit.setVisibility(View.VISIBLE);
            clear.startAnimation(scale_zoom_out);
            btn_edit.startAnimation(scale_zoom_out);

        }


        // The id is looked up by resource name at run time.
        int resID = getResources().getIdentifier(mDrawableName, "drawable", getPackageName());
        Bitmap tatt = BitmapFactory.decodeResource(this.getResources(), resID);


        multiimage.loadImagesFrame(getApplicationContext(), multiimage.getWidth() / 2, multiimage.getHeight() / 2, tatt);

        // Runs while position still holds the previous selection, before it moves to the new
        // sticker.
        if (multiimage.position != -1) {
            multiimage.setAdjusted(false);
            multiimage.postInvalidate();
        }
        // Both fields point at the last element; with three stickers they become 2.
        multiimage.position = (multiimage.mImages.size() - 1);
        positionIs = (multiimage.mImages.size() - 1);
        Log.e("mImages.size()", "" + multiimage.mImages.size());
    }

    /**
     * TEXT_ACTIVITY results build a TextInfo from the extras, falling back to defaults; picker
     * results are sent on to CropActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intentData) {
        if (resultCode == RESULT_OK) {
            if (requestCode == TEXT_ACTIVITY) {

                Bundle bundle = intentData.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setPOS_X(bundle.getInt("X", 0));
                textInfo.setPOS_Y(bundle.getInt("Y", 0));
                // Missing width or height falls back to 200dp, matching what addText sends.
                textInfo.setWIDTH(bundle.getInt("wi", Constant.dpToPx(GlitterTattoo.this, 200)));
                textInfo.setHEIGHT(bundle.getInt("he", Constant.dpToPx(GlitterTattoo.this, 200)));
                textInfo.setTEXT(bundle.getString("text", ""));
                textInfo.setFONT_NAME(bundle.getString("fontName", ""));
                textInfo.setTEXT_COLOR(bundle.getInt("tColor", Color.parseColor("#4149b6")));
                Log.e("text alpha", "" + bundle.getInt("tAlpha is", 255));
                textInfo.setTEXT_ALPHA(bundle.getInt("tAlpha", 255));

                textInfo.setSHADOW_COLOR(bundle.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setSHADOW_PROG(bundle.getInt("shadowProg", 5));
                textInfo.setBG_COLOR(bundle.getInt("bgColor", 0));
                textInfo.setBG_DRAWABLE(bundle.getString("bgDrawable", "0"));
                textInfo.setBG_ALPHA(bundle.getInt("bgAlpha", 255));
                textInfo.setROTATION(bundle.getFloat("rotation", 0));

                // Replaces the info of the last text child, the same one onDoubleTap read it from.
                if (editMode) {
                    AutofitTextRel aet = (AutofitTextRel) txt_text_rel.getChildAt((txt_text_rel.getChildCount() - 1));

                    aet.setTextInfo(textInfo);


                    editMode = false;
                } else {
                    // A new text item is added selected; the sticker selection is cleared, edit is
                    // hidden and clear is shown.
                    AutofitTextRel aet = new AutofitTextRel(this);
                    txt_text_rel.addView(aet);
                    aet.setTextInfo(textInfo);
                    aet.setOnTouchCallbackListener(this);
                    aet.setBorderVisibility(true);
                    bottom.setVisibility(View.VISIBLE);
                    l2.setVisibility(View.GONE);
                    multiimage.position = -1;

                    btn_edit.setVisibility(View.GONE);
                    btn_edit.startAnimation(scale_zoom_in);

                    if (clear.getVisibility() == View.GONE) {
                        clear.setVisibility(View.VISIBLE);
                        clear.startAnimation(scale_zoom_out);




                    }

                    btn_edit.setVisibility(View.GONE);
                    btn_edit.startAnimation(scale_zoom_in);
                    // Moves the opacity bar to the new text's alpha.
                    setProgressControll();
                }
            } else if (requestCode == SELECT_PICTURE_FROM_GALLERY) {

                // The chosen image goes to CropActivity with key "2"; it is started without a
                // result code, so nothing comes back through this method.
                Uri selectedImageUri = intentData.getData();


                try {
                    zoomScale = 1;

                    Intent cropIntent = new Intent(this,CropActivity.class);
                    cropIntent.setData(selectedImageUri);
                    cropIntent.putExtra("key", "2");
                    startActivity(cropIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == SELECT_PICTURE_FROM_CAMERA) {

                // Reads the file set in onAddImageClick, where the camera was asked to write its
                // output.
                Uri selectedImageUri = Uri.fromFile(f);
                try {
                    zoomScale = 1;

                    Intent cropIntent = new Intent(this,CropActivity.class);
                    cropIntent.setData(selectedImageUri);
                    cropIntent.putExtra("key", "2");
                    startActivity(cropIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A cancelled text edit clears editMode so a later new text is not written over the
            // last one.
            if (requestCode == TEXT_ACTIVITY) {
                editMode = false;
            }
        }
    }


    /**
     * Returns a copy of bitmap, same size and config, with logo drawn 10px from the bottom-right
     * corner. An oversized logo is scaled to fit the width, or else the height, keeping its aspect
     * ratio; for example a 1200x300 logo on a 1080-wide picture becomes 1080x270.
     */
    private Bitmap mergelogo(Bitmap bitmap, Bitmap logo) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());

        float wr = bitmap.getWidth();
        float hr = bitmap.getHeight();

        float wd = logo.getWidth();
        float he = logo.getHeight();

        float rat1 = wd / he;
        float rat2 = he / wd;

        if (wd > wr) {
            wd = wr;
            he = wd * rat2;
            logo = Bitmap.createScaledBitmap(logo, (int) wd, (int) he, false);
        } else if (he > hr) {
            he = hr;
            wd = he * rat1;
            logo = Bitmap.createScaledBitmap(logo, (int) wd, (int) he, false);
        }

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(logo, bitmap.getWidth() - logo.getWidth() - 10, bitmap.getHeight() - logo.getHeight() - 10, null);
        return result;
    }


    /**
     * Hides the border of every text item, which deselects them all.
     */
    public void removeImageViewControll() {
        int childcount = txt_text_rel.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View v = txt_text_rel.getChildAt(i);
            ((AutofitTextRel) v).setBorderVisibility(false);
        }
    }

    /**
     * Sets the opacity bar to the alpha of the selected text item.
     */
    public void setProgressControll() {
        int childcount = txt_text_rel.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View v = txt_text_rel.getChildAt(i);
            if (v instanceof AutofitTextRel) {
                if (((AutofitTextRel) v).getBorderVisibility()) {
                    seekbarOpacity.setProgress(((AutofitTextRel) v).getTextInfo().getTEXT_ALPHA());

                }
            }
        }
    }


    /**
     * Also fires for programmatic setProgress calls, since fromUser is not checked, so syncing the
     * bar re-applies the value to the selected items. Opacity applies pos to selected text and the
     * selected sticker; the other bar passes the raw progress to setTextColor and
     * colorFilterSticker. The values are remembered only when a sticker is selected.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {

        if (positionEdt != -1 && multiimage.position == -1) {
            multiimage.position = positionEdt;
            positionEdt = -1;
        }

        if (seekBar.getTag().equals("opacity")) {
            int childcount = txt_text_rel.getChildCount();
            for (int i = 0; i < childcount; i++) {
                View v = txt_text_rel.getChildAt(i);
                if (v instanceof AutofitTextRel) {
                    if (((AutofitTextRel) v).getBorderVisibility()) {
                        ((AutofitTextRel) v).opecitySticker(pos);
                    }
                }
            }
            if (multiimage.position != -1) {
                progressOpcty = pos;
                multiimage.opecitySticker(pos);
                multiimage.postInvalidate();
            }
        } else {
            int childcount = txt_text_rel.getChildCount();
            for (int i = 0; i < childcount; i++) {
                View v = txt_text_rel.getChildAt(i);
                if (v instanceof AutofitTextRel) {
                    if (((AutofitTextRel) v).getBorderVisibility()) {
                        ((AutofitTextRel) v).setTextColor(pos);
                    }
                }
            }
            if (multiimage.position != -1) {
                progressHue = pos;
                multiimage.colorFilterSticker(pos);
                multiimage.postInvalidate();
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    /**
     * Centers the new text box by taking 120dp off half the layout size on both axes, with a 200dp
     * square size.
     */
    private void addText() {
        Intent i = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("X", ((rel.getWidth() / 2) - (Constant.dpToPx(GlitterTattoo.this, 100 + 20))));
        bundle.putInt("Y", ((rel.getHeight() / 2) - (Constant.dpToPx(GlitterTattoo.this, 100 + 20))));

        bundle.putInt("wi", Constant.dpToPx(GlitterTattoo.this, 200));
        bundle.putInt("he", Constant.dpToPx(GlitterTattoo.this, 200));
        bundle.putString("text", "");
        bundle.putString("fontName", "font37.ttf");
        bundle.putInt("tColor", Color.BLACK);
        bundle.putInt("tAlpha", 255);
        bundle.putInt("shadowColor", Color.BLACK);
        bundle.putInt("shadowProg", 5);
        bundle.putInt("bgDrawable", 0);
        bundle.putInt("bgColor", 0);
        bundle.putInt("bgAlpha", 255);
        bundle.putFloat("rotation", 0f);
        i.putExtras(bundle);
        startActivityForResult(i, TEXT_ACTIVITY);
    }

    /**
     * The first back press closes an open sticker pager; otherwise a confirmation dialog is shown.
     */
    @Override
    public void onBackPressed() {
        if (lay_sticker.getVisibility() == View.VISIBLE) {

            lay_sticker.setVisibility(View.GONE);
        } else {

            showBackPressDialog();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Runs on return from the adjustment screen, so Done and Save reflect each sticker's
        // adjusted state.
        checkEditableTatto();
    }

    /**
     * The first sticker whose isAdjusted() is false becomes positionIs and shows Done instead
     * of Save. Each sticker checked before it clears multiimage.position and shows Save. With no
     * stickers at all, both buttons are hidden.
     */
    public void checkEditableTatto() {
        if (multiimage.mImages.size() != 0) {
            for (int i = 0; i < multiimage.mImages.size(); i++) {
                if (multiimage.mImages.get(i).isAdjusted() == false) {
                    positionIs = i;

                    btn_done.setVisibility(View.VISIBLE);
                    save.setVisibility(View.GONE);

                    break;
                }
                multiimage.position = -1;

                btn_done.setVisibility(View.GONE);
                save.setVisibility(View.VISIBLE);

            }
        } else {

            btn_done.setVisibility(View.GONE);
            save.setVisibility(View.GONE);


        }

    }

    /**
     * Shows the bottom bar if hidden; l2 is hidden in both branches.
     */
    private void showBottomBar() {
        if (bottom.getVisibility() != View.VISIBLE) {
            bottom.setVisibility(View.VISIBLE);
            l2.setVisibility(View.GONE);
        } else {
            l2.setVisibility(View.GONE);
        }

    }


    /**
     * A touched text item takes the selection from any sticker: clear is shown, edit is hidden and
     * the opacity bar shows that item's alpha.
     */
    @Override
    public void onTouchDown(View v) {
        multiimage.position = -1;
        removeImageViewControll();
        if (clear.getVisibility() == View.GONE) {
            clear.setVisibility(View.VISIBLE);
            clear.startAnimation(scale_zoom_out);



        }
        btn_edit.setVisibility(View.GONE);
        btn_edit.startAnimation(scale_zoom_in);
        showBottomBar();

        if (v instanceof AutofitTextRel) {
            seekbarOpacity.setProgress(((AutofitTextRel) v).getTextInfo().getTEXT_ALPHA());
        }
    }

    @Override
    public void onTouchUp(View v) {

    }

    /**
     * Opens TextActivity on the last text child, not a passed view; placeholder text is sent as
     * empty so the editor starts blank. editMode makes the result replace that child.
     */
    @Override
    public void onDoubleTap() {
        editMode = true;
        TextInfo t = ((AutofitTextRel) txt_text_rel.getChildAt((txt_text_rel.getChildCount() - 1))).getTextInfo();
        Intent i = new Intent(this, TextActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("X", (int) t.getPOS_X());
        bundle.putInt("Y", (int) t.getPOS_Y());
        bundle.putInt("wi", t.getWIDTH());
        bundle.putInt("he", t.getHEIGHT());
        if (t.getTEXT().equals(getResources().getString(R.string.hint_text))) {
            bundle.putString("text", "");
        } else if (t.getTEXT().equals("YOUR TEXT HERE")) {
            bundle.putString("text", "");
        } else {
            bundle.putString("text", t.getTEXT());
        }
        bundle.putString("fontName", t.getFONT_NAME());
        bundle.putInt("tColor", t.getTEXT_COLOR());
        bundle.putInt("tAlpha", t.getTEXT_ALPHA());
        bundle.putInt("shadowColor", t.getSHADOW_COLOR());
        bundle.putInt("shadowProg", t.getSHADOW_PROG());
        bundle.putString("bgDrawable", t.getBG_DRAWABLE());
        bundle.putInt("bgColor", t.getBG_COLOR());
        bundle.putInt("bgAlpha", t.getBG_ALPHA());
        bundle.putFloat("rotation", t.getROTATION());
        i.putExtras(bundle);
        startActivityForResult(i, TEXT_ACTIVITY);
    }

    /**
     * Hides the bottom bars and the clear and edit buttons after a text item deletes itself.
     */
    @Override
    public void onDelete() {
        bottom.setVisibility(View.GONE);
        l2.setVisibility(View.GONE);

        clear.setVisibility(View.GONE);
        btn_edit.setVisibility(View.GONE);
        clear.startAnimation(scale_zoom_in);
        btn_edit.startAnimation(scale_zoom_in);
    }


    /**
     * rel_adject is sized exactly to the resized bitmap, so the saved capture covers only the
     * photo and its overlays.
     */
    private void setImageBitmap(Bitmap btm) {
        bitmap1 = Constant.resizeBitmap(btm, (int) screenWidth,
                (int) screenHeight);
        int w = bitmap1.getWidth();
        int h = bitmap1.getHeight();
        rel_adject.getLayoutParams().height = h;
        rel_adject.getLayoutParams().width = w;
        image.setImageBitmap(bitmap1);
    }

    /**
     * Returned by the adjustment screen with a new bitmap and center. With a sticker selected it
     * reloads it, re-applies the last opacity and hue when nonzero, resets them, and saves the
     * index in positionEdt.
     */
    @Override
    public void onUpdateFilter(Bitmap btm, int centerX, int centerY, int postn) {
        multiimage.setScale(false);
        bottom.setVisibility(View.VISIBLE);
        l2.setVisibility(View.VISIBLE);
        clear.setVisibility(View.VISIBLE);
        btn_edit.setVisibility(View.VISIBLE);

        if (multiimage.position != -1) {

            btn_done.setVisibility(View.GONE);
            save.setVisibility(View.VISIBLE);
            multiimage.loadImages(this, btm, centerX, centerY);
            multiimage.setColorfilter1();
            if (progressOpcty != 0) {
                multiimage.opecitySticker(progressOpcty);
            }
            if (progressHue != 0) {
                multiimage.colorFilterSticker(progressHue);
            }
            multiimage.invalidate();
            progressOpcty = 0;
            progressHue = 0;


            positionEdt = multiimage.position;

        }
    }


    /**
     * The camera choice writes to temp.jpg on external storage; the gallery choice opens a chooser
     * for any image type.
     */
    private void onAddImageClick() {

        final Dialog dialog = new Dialog(GlitterTattoo.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camgal_dialog);

        Button cam = (Button) dialog.findViewById(R.id.cam);
        cam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
                dialog.dismiss();
            }
        });
        Button gal = (Button) dialog.findViewById(R.id.gal);
        gal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * The negative button resets zoomScale and closes the screen; the positive button only cancels
     * the dialog.
     */
    private void showBackPressDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                android.R.style.Theme_DeviceDefault_Dialog)
                .setTitle(Constant.getSpannableString(this, Typeface.DEFAULT, R.string.alert))
                .setIcon(R.mipmap.icon)
                .setMessage(Constant.getSpannableString(this, Typeface.DEFAULT, R.string.exitAddquotePage))
                .setNegativeButton(Constant.getSpannableString(this, Typeface.DEFAULT, R.string.leave),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                zoomScale = 1;

                                GlitterTattoo.this.finish();
                            }
                        })
                .setPositiveButton(Constant.getSpannableString(this, Typeface.DEFAULT, R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        alertDialog.show();
    }

    /**
     * The image is resized with ImageUtils, then setImageBitmap resizes it again to the same
     * bounds with Constant.resizeBitmap.
     */
    @Override
    public void ongetImage(Bitmap btm) {

        Bitmap bitmap = ImageUtils.resizeBitmap(btm, (int) screenWidth,
                (int) screenHeight);
        setImageBitmap(bitmap);

    }


    /**
     * API 23 and later use the theme-aware getColor; older versions use the one-argument form.
     */
    private int getColorId(int color) {
        return Build.VERSION.SDK_INT >= 23 ? getResources().getColor(color, getTheme()) : getResources().getColor(color);
    }


    /**
     * Builds a default request with no extra targeting and loads the next interstitial.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()

                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
