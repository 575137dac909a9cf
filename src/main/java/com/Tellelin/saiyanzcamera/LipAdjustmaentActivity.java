/*
 * Lets the user reshape one sticker over the photo by dragging handles on a 15-point warp mesh,
 * erase parts of it with a brush, and then hand the result back. The activity reads the photo, the
 * sticker and its geometry from the static state of GlitterTattoo, zooms the photo container
 * toward the sticker, and adds a SampleView over it. SampleView owns the mesh coordinates, the
 * off-screen bitmap it renders into, and the erase-stroke history that the undo and redo buttons
 * replay. The adjust, erase, compare and zoom controls switch SampleView between drag mode and
 * erase mode through its flags. Leaving erase mode, or pressing compare while erasing, bakes the
 * rendered sticker into a new rectangular bitmap, while done crops the drawn area and passes it to
 * GetUpdateImage.onUpdateFilter.
 */
package com.Tellelin.saiyanzcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

public class LipAdjustmaentActivity extends Activity {
	RelativeLayout rel;
	/**
	 * Static so the nested static SampleView and other code can reach it without an activity
	 * reference; onCreate resizes it to the photo and scales it for zoom.
	 */
	static RelativeLayout allrel;
	ImageView image;
	SampleView sampleView;
	boolean flagZoom = false;
	/**
	 * Index of the edited sticker in GlitterTattoo.multiimage. It is static because SampleView is
	 * a static nested class and reads it in its constructor, so it must be set before that
	 * constructor runs.
	 */
	static int position;
	/**
	 * ratio is the integer photo-to-sticker width ratio, never below 2. SampleView divides it by
	 * 1.5 to size its handles and hit boxes to match the zoom.
	 */
	static int width, height, ratio;
	float zm = 0;
	TextView adtext;
	/**
	 * Brush-size slider. SampleView reads its progress statically at the start of each erase
	 * stroke.
	 */
	static SeekBar clear_seek;
	Button done,zoomin,zoomout,ins;
	RelativeLayout compare, btn_adjust, btn_errase;
	GetUpdateImage update;
	Typeface ttf;
	/**
	 * Photo width and height in pixels. Crop rectangles are clamped to these bounds.
	 */
	int ww, hh;
	/**
	 * true while adjust (handle dragging) is the chosen mode, false while erase is chosen. The
	 * zoom and compare handlers use it to restore the right mode.
	 */
	boolean switchflag = true;
	/**
	 * Stays true until the erase or adjust button is first pressed. Until then, releasing compare
	 * only shows the handles again.
	 */
	boolean fstflag = true;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_lipsadjustment);
		image=(ImageView)findViewById(R.id.image);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the extras hold no "position" string, parseInt receives null and throws
			// NumberFormatException. With no extras at all, the static position keeps its value
			// from the last run.
			position = Integer.parseInt(extras.getString("position"));
		}
		// Receiver of the finished crop in the done handler.
		update = GlitterTattoo.activity;
		
		done = (Button) findViewById(R.id.done);
		zoomin = (Button)findViewById(R.id.zoomin);
		zoomout = (Button)findViewById(R.id.zoomout);
		ins=(Button)findViewById(R.id.ins);
		adtext=(TextView)findViewById(R.id.adtext);
		rel = (RelativeLayout) findViewById(R.id.rel);
		allrel=(RelativeLayout) findViewById(R.id.allrel);
		ttf=Typeface.createFromAsset(getAssets(), "queen.TTF");
		adtext.setTypeface(ttf);
		
		sampleView = new SampleView(this);
		Bitmap photo=GlitterTattoo.bitmap1;
		ww=photo.getWidth();
		hh=photo.getHeight();
		// The container takes the photo's pixel size, so view coordinates inside it match photo
		// pixel coordinates used later for clamping and cropping.
		allrel.getLayoutParams().height=hh;
		allrel.getLayoutParams().width=ww;
		
		// On-screen sticker width is its bitmap width times the stored scaleX, truncated to int.
		float stickerWidth = GlitterTattoo.multiimage.mImage.get(position).getWidth();
		int scaledWidth = (int) (GlitterTattoo.multiimage.mImages.get(position)
				.getScaleX() * (stickerWidth));
		
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();  
		height = display.getHeight();  
		
		// Integer division. A 1080 px photo and a 300 px sticker give 3, so the zoom is 3/1.5 =
		// 2.0. A 700 px sticker gives 1, which is raised to 2, so the zoom is about 1.33.
		ratio=ww/scaledWidth;
		if(ratio<=1)
		{
			ratio=2;
		}
		
		int a = (int) GlitterTattoo.multiimage.mImages.get(position)
				.getCenterX();
		int b = (int) GlitterTattoo.multiimage.mImages.get(position)
				.getCenterY();
		 
		// Scaling around the sticker's centre keeps the sticker in place while the photo is zoomed
		// around it.
		allrel.setPivotX(a);
		allrel.setPivotY(b);
		allrel.setScaleX(ratio/1.5f);
		allrel.setScaleY(ratio/1.5f);
		
		 zm=ratio/1.5f;
		 
		image.setImageBitmap(photo);
		
		 // Posting defers the call until onCreate has returned. setImageBitmap then snapshots the
		 // sticker into orgBit and gives SampleView a blank photo-sized canvas that onDraw fills
		 // with the mesh.
		 allrel.post(new Runnable() {
             
             @Override
             public void run() {
                   sampleView.setImageBitmap(sampleView.mBitmap);
             }
       });
		
		
		
		rel.addView(sampleView);

		compare = (RelativeLayout) findViewById(R.id.compare);
		btn_errase = (RelativeLayout) findViewById(R.id.btn_errase);
		btn_adjust = (RelativeLayout) findViewById(R.id.btn_adjust);
		
		final TextView txtZoom = (TextView) findViewById(R.id.txtZoom);
		ins.setOnClickListener(new View.OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				showdialog();
				
			}
		});
		final RelativeLayout btn_zoom = (RelativeLayout) findViewById(R.id.btn_zoom);
		// Toggles zoom mode. While it is on, the other tools are disabled and SampleView refuses
		// touches, so gestures reach the container's multi-touch listener instead.
		btn_zoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!flagZoom) {
					flagZoom = true;
					adtext.setText(getResources().getString(R.string.zoom));
					txtZoom.setText(getResources().getString(R.string.zoom_on));
					btn_adjust.setEnabled(false);
					btn_errase.setEnabled(false);
					compare.setEnabled(false);
					btn_zoom.setBackgroundResource(R.drawable.crop_buttons1);
					btn_adjust.setBackgroundResource(R.drawable.trans);
					btn_errase.setBackgroundResource(R.drawable.trans);
					compare.setBackgroundResource(R.drawable.trans);
					sampleView.setZoom(flagZoom);
					// Attaches a listener to allrel that handles gestures while zoom is on.
					// Turning zoom off removes it.
					allrel.setOnTouchListener(new MultiTouchListener2());
				} else {
					txtZoom.setText(getResources().getString(R.string.zoom));
					btn_adjust.setEnabled(true);
					btn_errase.setEnabled(true);
					compare.setEnabled(true);
					// When zoom ends, the label and highlight return to whichever of adjust or
					// erase was last chosen.
					if(switchflag)
					{
					adtext.setText(getResources().getString(R.string.adjust));
					btn_adjust.setBackgroundResource(R.drawable.crop_buttons1);
					btn_errase.setBackgroundResource(R.drawable.trans);
					}
					else
					{
						adtext.setText(getResources().getString(R.string.erase));
						btn_adjust.setBackgroundResource(R.drawable.trans);
						btn_errase.setBackgroundResource(R.drawable.crop_buttons1);
					}
					
					flagZoom = false;
					btn_zoom.setBackgroundResource(R.drawable.trans);
					compare.setBackgroundResource(R.drawable.trans);
					sampleView.setZoom(flagZoom);
					allrel.setOnTouchListener(null);
				}
			}
		});

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// flag=true stops onDraw from drawing handles and outline. The handle display
				// copies are moved to -10, while the real mesh coordinates stay as they are for
				// the bounding box below.
				sampleView.flag = true;
				sampleView.cclrx = -10;
				sampleView.cclry = -10;
				sampleView.ccllx = -10;
				sampleView.cclly = -10;
				sampleView.ccltx = -10;
				sampleView.cclty = -10;
				sampleView.cclbx = -10;
				sampleView.cclby = -10;
				sampleView.cmrtx = -10;
				sampleView.cmrty = -10;
				sampleView.cmrbx = -10;
				sampleView.cmrby = -10;
				sampleView.cmltx = -10;
				sampleView.cmlty = -10;
				sampleView.cmlbx = -10;
				sampleView.cmlby = -10;
				sampleView.crrtx = -10;
				sampleView.crrty = -10;
				sampleView.crrbx = -10;
				sampleView.crrby = -10;
				sampleView.crltx = -10;
				sampleView.crlty = -10;
				sampleView.crlbx = -10;
				sampleView.crlby = -10;
				sampleView.crlcx = -10;
				sampleView.crlcy = -10;
				sampleView.invalidate();
				// Captures the container as a bitmap with the warped sticker and no handles. The
				// copy is taken before the cache is disabled, because disabling it drops the
				// cached bitmap.
				rel.setDrawingCacheEnabled(true);
				Bitmap btmp = Bitmap.createBitmap(rel.getDrawingCache());
				rel.setDrawingCacheEnabled(false);

				// X and y of every mesh point that can move (centre, edge midpoints, mid points
				// and corners). Their extremes give the sticker's bounding box.
				int a[] = { sampleView.rlcx, sampleView.clrx, sampleView.cllx,
						sampleView.cltx, sampleView.clbx,
						sampleView.mrtx, sampleView.mrbx,
						sampleView.mltx, sampleView.mlbx,
						sampleView.rrtx, sampleView.rrbx,
						sampleView.rltx, sampleView.rlbx };

				int b[] = { sampleView.rlcy, sampleView.clry, sampleView.clly,
						sampleView.clty, sampleView.clby, 
						sampleView.mrty, sampleView.mrby, 
						sampleView.mlty, sampleView.mlby,
						sampleView.rrty, sampleView.rrby,
						sampleView.rlty, sampleView.rlby };

				// The box edges are clamped to 0..ww and 0..hh. For example, a handle dragged to
				// x=-30 gives a left edge of 0.
				int x = findMin(a);
				int y = findMin(b);
				int r = findMax(a);
				int t = findMax(b);
				if(x<0){
					x = 0;
				}
				if(x>ww){
					x = ww;
				}
				if(y<0){
					y = 0;
				}
				if(y>hh){
					y = hh;
				}
				
				

				if(r<0){
					r = 0;
				}
				if(r>ww){
					r = ww;
				}
				if(t<0){
					t = 0;
				}
				if(t>hh){
					t = hh;
				}
				
				// The sum is divided as an int, so the centre is truncated: x=10, r=25 gives 17,
				// not 17.5.
				float centerX=(r+x)/2;
				float centerY=(t+y)/2;
				// Crop size from the clamped edges. If both x edges clamp to the same bound, the
				// width is 0.
				int r1 = r - x;
				int t1 = t - y;
				Log.e("log is", btmp + " ," + x + " ," + y + " ," + r1 + " ,"
						+ t1);
				Bitmap bitmapcrop = Bitmap.createBitmap(btmp, x, y, r1, t1);
				// Marks the sticker entry as already adjusted before the result is handed back.
				GlitterTattoo.multiimage.mImages.get(position)
				.setAdjusted(true);
				// Sends the crop, its truncated centre and the sticker index to the receiver, then
				// closes this screen.
				update.onUpdateFilter(bitmapcrop,(int) centerX,(int) centerY, position);
				finish();
			}
		});

		final Button undo = (Button) findViewById(R.id.undo);
		final Button redo = (Button) findViewById(R.id.redo);
		final RelativeLayout clear_rel = (RelativeLayout) findViewById(R.id.clear_rel);
		clear_seek = (SeekBar) findViewById(R.id.clear_seek);
		
		
		// Brush sizes range from 0 to 30 and start at 6. SampleView converts each stroke's value
		// with Constant.dpToPx.
		clear_seek.setMax(30);
		clear_seek.setProgress(6);
		
		// Compare shows the sticker without handles while pressed. Releasing restores the chosen
		// mode. The handler always returns true, so it receives the whole press and release
		// sequence.
		compare.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				clear_rel.setVisibility(View.INVISIBLE);
				btn_adjust
						.setBackgroundResource(R.drawable.trans);
				btn_errase
						.setBackgroundResource(R.drawable.trans);
				btn_zoom
				.setBackgroundResource(R.drawable.trans);
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN: {
					compare.setBackgroundResource(R.drawable.crop_buttons1);
					// Pressing compare while erasing bakes the erased render into a fresh
					// rectangular sticker and clears the undo history, because the saved strokes
					// no longer match the new bitmap.
					if (sampleView.eraseflag) {
						 sampleView.flag = true;
						 sampleView.curIndx = -1;
						 sampleView.changesIndx.clear();
						 sampleView.brushIndx.clear();
						 Bitmap bt=cropBitmap();
						 sampleView.mBitmap=bt;
					}
					sampleView.flag = true;
					sampleView.eraseflag = false;
					sampleView.invalidate();
					break;
				}

				case MotionEvent.ACTION_UP: {
					compare
							.setBackgroundResource(R.drawable.trans);
					// Before either mode button has been used, releasing compare just shows the
					// handles again.
					if(fstflag)
					{
						sampleView.flag = false;
						sampleView.eraseflag = false;
						sampleView.invalidate();
					}
					else
					{
					if(switchflag)
					{
						btn_errase
						.setBackgroundResource(R.drawable.trans);
				btn_adjust
				.setBackgroundResource(R.drawable.crop_buttons1);
				// In adjust mode setFlag clears the bitmap, the next onDraw redraws the mesh and
				// the handles show again.
				sampleView.setFlag();
				sampleView.fstflag=true;
				clear_rel.setVisibility(View.INVISIBLE);
				sampleView.eraseflag = false;
				sampleView.flag = false;
				sampleView.invalidate();
				
					}
					else
					{
						btn_errase
						.setBackgroundResource(R.drawable.crop_buttons1);
				btn_adjust
						.setBackgroundResource(R.drawable.trans);
				// Returns to erase mode with the slider shown and handles hidden, without
				// redrawing the mesh.
				clear_rel.setVisibility(View.VISIBLE);
				sampleView.eraseflag = true;
				sampleView.flag = true;
				sampleView.invalidate();
					}
					}
					break;
				}

				default:
					break;
				}
				return true;
			}
		});
		
		// Entering erase mode from adjust: setFlag snapshots the current warp and gives a blank
		// canvas, and sampleView.fstflag makes the next onDraw draw the mesh once into it so the
		// strokes erase from that render.
		btn_errase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fstflag=false;
				btn_errase
				.setBackgroundResource(R.drawable.crop_buttons1);
		btn_adjust
				.setBackgroundResource(R.drawable.trans);
		
		btn_zoom
		.setBackgroundResource(R.drawable.trans);
		if(switchflag)
		{
			adtext.setText(getResources().getString(R.string.erase));
			sampleView.setFlag();
			sampleView.fstflag=true;
			clear_rel.setVisibility(View.VISIBLE);
			sampleView.eraseflag = true;
			sampleView.flag = true;
			switchflag=false;
		}
				// The erase button is disabled while erase is active, so only adjust can be
				// pressed to leave it.
				btn_errase.setEnabled(false);
				btn_adjust.setEnabled(true);
				
			}
		});


		btn_adjust.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fstflag=false;
				btn_adjust
				.setBackgroundResource(R.drawable.crop_buttons1);
		btn_errase
				.setBackgroundResource(R.drawable.trans);
		
		btn_zoom
		.setBackgroundResource(R.drawable.trans);
		// Only acts when coming from erase mode. An active erase session is baked through
		// cropBitmap, the history is cleared, and the handles return around the new rectangle.
		if(!switchflag)
		{
		clear_rel.setVisibility(View.INVISIBLE);
		adtext.setText(getResources().getString(R.string.adjust));
		if (sampleView.eraseflag) {
			 sampleView.flag = true;
			 sampleView.curIndx = -1;
			 sampleView.changesIndx.clear();
			 sampleView.brushIndx.clear();
			 Bitmap bt=cropBitmap();
			 sampleView.mBitmap=bt;
		}
		switchflag=true;
		sampleView.flag = false;
		sampleView.eraseflag = false;
		sampleView.invalidate();
		
		}
				btn_errase.setEnabled(true);
				btn_adjust.setEnabled(false);
			} 
		});

		// Undo and redo act only on erase strokes. Handle drags are not recorded.
		undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sampleView.undoChange();
			}
		});
		redo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sampleView.redoChange();
			}
		});
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Starts from 0, not from the first element, so the result is never negative. For {-5, -3} it
	 * returns 0.
	 */
	public int findMax(int[] arrForMax) {

		int max = 0;

		for (int i = 0; i < arrForMax.length; i++) {
			max = Math.max(max, arrForMax[i]);
		}

		return max;
	}

	/**
	 * Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public int findMin(int[] arrForMin) {

		int min = arrForMin[0];

		for (int i = 0; i < arrForMin.length; i++) {
			min = Math.min(min, arrForMin[i]);
		}

		return min;
	}

	/**
	 * Renders the sticker warped through a 4-by-2 mesh into Bitmap2, which it shows as its own
	 * image. On top it draws the handles, takes handle drags or erase strokes, and keeps the erase
	 * history for undo and redo.
	 */
	private static class SampleView extends ImageView {
		/**
		 * Corners, edge midpoints and centre-line points of the sticker's rotated box, filled in
		 * by getPointsFrommapView.
		 */
		float x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, y7, x8, y8;
		boolean flag = false;
		private Bitmap orgBit;
		Bitmap Bitmap2;
		Canvas c2;
		boolean flagZoom = false;
		/**
		 * While true, moves update the erase ring position. It becomes false on release, so the
		 * ring stops at the last touch point.
		 */
		boolean eh = true;
		/**
		 * Which handle the current drag holds: ch is the centre, ch1 to ch4 the edge midpoints,
		 * ch5 to ch8 the mid points, and ch9 to ch12 the corners. At most one is set per touch.
		 */
		boolean ch = false;
		boolean ch1 = false;
		boolean ch2 = false;
		boolean ch3 = false;
		boolean ch4 = false;
		boolean ch5 = false;
		boolean ch6 = false;
		boolean ch7 = false;
		boolean ch8 = false;
		boolean ch9 = false;
		boolean ch10 = false;
		boolean ch11 = false;
		boolean ch12 = false;
		boolean firsttime = false;
		int eX = 0, eY = 0;

		/**
		 * Mesh coordinates of the four edge midpoints and the centre, in view pixels.
		 */
		int cltx = 0, clty = 0, clbx = 0, clby = 0, cllx = 0, clly = 0,
				clrx = 0, clry = 0;
		int rlcx = 0, rlcy = 0;
		int mrtx = 0, mrty = 0, mrbx = 0, mrby = 0, mltx = 0, mlty = 0,
				mlbx = 0, mlby = 0;
		/**
		 * Display copies of the handle positions, used only to draw circles and outline. They move
		 * with the mesh points but can be changed on their own, as done does with -10.
		 */
		int ccltx = 0, cclty = 0, cclbx = 0, cclby = 0, ccllx = 0, cclly = 0,
				cclrx = 0, cclry = 0;
		int cmrtx = 0, cmrty = 0, cmrbx = 0, cmrby = 0, cmltx = 0, cmlty = 0,
				cmlbx = 0, cmlby = 0;
		/**
		 * Mesh corners, and the midpoints between the centre and the left and right edge
		 * midpoints.
		 */
		int rrtx = 0, rrty = 0, rrbx = 0, rrby = 0, rltx = 0, rlty = 0,
				rlbx = 0, rlby = 0, rlmx = 0, rlmy = 0, llmx = 0, llmy = 0;
		int crrtx = 0, crrty = 0, crrbx = 0, crrby = 0, crltx = 0, crlty = 0,
				crlbx = 0, crlby = 0, crlcx = 0, crlcy = 0;
		boolean eraseflag = false;
		boolean isTouched = false;
		boolean fstflag = false;
		/**
		 * Erase history: the path and brush size of each stroke at the same index. Entries above
		 * curIndx are redo steps.
		 */
		private ArrayList<Path> changesIndx = new ArrayList<Path>();
		private ArrayList<Integer> brushIndx = new ArrayList<Integer>();
		/**
		 * Index of the last applied stroke. -1 means none.
		 */
		private int curIndx = -1;
		private int brushSize = 18;
		private int tBrushSize = 18;
		/**
		 * Eraser paint. Its CLEAR mode makes pixels along the stroke fully transparent in Bitmap2,
		 * with round caps and joins for smooth strokes.
		 */
		Paint paint = new Paint();
		Path drawPath = new Path();
		Path tPath = new Path();
		boolean undoperform = false;
		Paint paint_rt = new Paint();
		Paint paint_rb;
		Paint paint_ct;
		Paint paint_cb;
		Paint paint_lt;
		Paint paint_lb;
		Paint paint_rl;
		Paint paint_cl;
		Paint paint_ll;

		Paint paint_rt1;
		Paint paint_rb1;
		Paint paint_ct1;
		Paint paint_cb1;
		Paint paint_lt1;
		Paint paint_lb1;
		Paint paint_rl1;
		Paint paint_cl1;
		Paint paint_ll1;

		/**
		 * Source image for the mesh warp: the sticker at first, and the baked crop after erase
		 * mode has been left.
		 */
		private Bitmap mBitmap;
		Paint paint_er;

		/**
		 * Sets every outline and handle paint to green (stroke style for lines and the centre
		 * ring, fill for the dots), then places the mesh on the sticker's stored, rotated box.
		 * position must already be set.
		 */
		public SampleView(Context context) {
			super(context);

			paint_rt.setColor(Color.GREEN);
			paint_rt.setStyle(Style.STROKE);
			paint_rt.setStrokeWidth(1);

			paint_rb = new Paint();
			paint_rb.setColor(Color.GREEN);
			paint_rb.setStyle(Style.STROKE);
			paint_rb.setStrokeWidth(1);

			paint_ct = new Paint();
			paint_ct.setColor(Color.GREEN);
			paint_ct.setStyle(Style.STROKE);
			paint_ct.setStrokeWidth(1);

			paint_cb = new Paint();
			paint_cb.setColor(Color.GREEN);
			paint_cb.setStyle(Style.STROKE);
			paint_cb.setStrokeWidth(1);

			paint_lt = new Paint();
			paint_lt.setColor(Color.GREEN);
			paint_lt.setStyle(Style.STROKE);
			paint_lt.setStrokeWidth(1);

			paint_lb = new Paint();
			paint_lb.setColor(Color.GREEN);
			paint_lb.setStyle(Style.STROKE);
			paint_lb.setStrokeWidth(1);

			paint_rl = new Paint();
			paint_rl.setColor(Color.GREEN);
			paint_rl.setStyle(Style.STROKE);
			paint_rl.setStrokeWidth(1);

			paint_cl = new Paint();
			paint_cl.setColor(Color.GREEN);
			paint_cl.setStyle(Style.STROKE);
			paint_cl.setStrokeWidth(1);

			paint_ll = new Paint();
			paint_ll.setColor(Color.GREEN);
			paint_ll.setStyle(Style.STROKE);
			paint_ll.setStrokeWidth(1);

			paint_rt1 = new Paint();
			paint_rt1.setColor(Color.GREEN);
			paint_rt1.setStyle(Style.FILL);
			paint_rt1.setStrokeWidth(1);

			paint_rb1 = new Paint();
			paint_rb1.setColor(Color.GREEN);
			paint_rb1.setStyle(Style.FILL);
			paint_rb1.setStrokeWidth(1);

			paint_ct1 = new Paint();
			paint_ct1.setColor(Color.GREEN);
			paint_ct1.setStyle(Style.FILL);
			paint_ct1.setStrokeWidth(1);

			paint_cb1 = new Paint();
			paint_cb1.setColor(Color.GREEN);
			paint_cb1.setStyle(Style.FILL);
			paint_cb1.setStrokeWidth(1);

			paint_lt1 = new Paint();
			paint_lt1.setColor(Color.GREEN);
			paint_lt1.setStyle(Style.FILL);
			paint_lt1.setStrokeWidth(1);

			paint_lb1 = new Paint();
			paint_lb1.setColor(Color.GREEN);
			paint_lb1.setStyle(Style.FILL);
			paint_lb1.setStrokeWidth(1);

			paint_rl1 = new Paint();
			paint_rl1.setColor(Color.GREEN);
			paint_rl1.setStyle(Style.FILL);
			paint_rl1.setStrokeWidth(1);

			paint_cl1 = new Paint();
			paint_cl1.setColor(Color.GREEN);
			paint_cl1.setStyle(Style.FILL);
			paint_cl1.setStrokeWidth(1);

			paint_ll1 = new Paint();
			paint_ll1.setColor(Color.GREEN);
			paint_ll1.setStyle(Style.FILL);
			paint_ll1.setStrokeWidth(1);

			// Stored box, centre and rotation of the sticker on the photo, used to place the
			// initial mesh exactly over it.
			float minx = GlitterTattoo.multiimage.mImages.get(position)
					.getMinX();
			float miny = GlitterTattoo.multiimage.mImages.get(position)
					.getMinY();
			float maxx = GlitterTattoo.multiimage.mImages.get(position)
					.getMaxX();
			float maxy = GlitterTattoo.multiimage.mImages.get(position)
					.getMaxY();

			float centerx = GlitterTattoo.multiimage.mImages.get(position)
					.getCenterX();
			float centery = GlitterTattoo.multiimage.mImages.get(position)
					.getCenterY();
			float angle = GlitterTattoo.multiimage.mImages.get(position)
					.getAngle();
			getPointsFrommapView(minx, miny, maxx, maxy, centerx, centery,
					angle);
			Bitmap bit = GlitterTattoo.multiimage.mImage.get(position);
			mBitmap = bit;
			paint.setAlpha(0);
			paint.setColor(Color.TRANSPARENT);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			paint.setAntiAlias(true);
			// The initial width uses brushSize 18. Each stroke then resets it from the slider.
			paint.setStrokeWidth(Constant.dpToPx(getContext(), brushSize));
			paint_er = new Paint();
			paint_er.setColor(Color.GREEN);
			paint_er.setStyle(Style.STROKE);
			paint_er.setStrokeWidth(Constant.dpToPx(getContext(), 1));
		}

		/**
		 * Rotates the eight box points (corners and edge midpoints) around the centre and stores
		 * them. The edge midpoints and centre go straight into the mesh fields; the corners are
		 * applied on the next getVertex call through firsttime.
		 */
		private void getPointsFrommapView(float minx, float miny, float maxx,
				float maxy, float centerx, float centery, float angle) {
			Matrix mat = new Matrix();
			// The angle is in radians and Matrix takes degrees. For example, an angle of PI/2
			// gives 90 degrees.
			mat.postRotate((180 * angle / (float) Math.PI), centerx, centery);
			float points1[] = { minx, miny };
			float points2[] = { maxx, miny };
			float points3[] = { minx, maxy };
			float points4[] = { maxx, maxy };
			float points5[] = { (minx + maxx) / 2, miny };
			float points6[] = { minx, (miny + maxy) / 2 };
			float points7[] = { maxx, (miny + maxy) / 2 };
			float points8[] = { (minx + maxx) / 2, maxy };
			mat.mapPoints(points1);
			mat.mapPoints(points2);
			mat.mapPoints(points3);
			mat.mapPoints(points4);
			mat.mapPoints(points5);
			mat.mapPoints(points6);
			mat.mapPoints(points7);
			mat.mapPoints(points8);
			x1 = points1[0];
			y1 = points1[1];
			x2 = points2[0];
			y2 = points2[1];
			x3 = points3[0];
			y3 = points3[1];
			x4 = points4[0];
			y4 = points4[1];
			x5 = points5[0];
			y5 = points5[1];
			x6 = points6[0];
			y6 = points6[1];
			x7 = points7[0];
			y7 = points7[1];
			x8 = points8[0];
			y8 = points8[1];

			cltx = (int) x5;
			clty = (int) y5;
			clrx = (int) x6;
			clry = (int) y6;
			cllx = (int) x7;
			clly = (int) y7;
			clbx = (int) x8;
			clby = (int) y8;
			rlcx = (int) centerx;
			rlcy = (int) centery;

			ccltx = (int) x5;
			cclty = (int) y5;
			cclrx = (int) x6;
			cclry = (int) y6;
			ccllx = (int) x7;
			cclly = (int) y7;
			cclbx = (int) x8;
			cclby = (int) y8;

			crlcx = (int) centerx;
			crlcy = (int) centery;
			// Tells getVertex to copy the rotated corners into the mesh and handle fields once, on
			// its next call.
			firsttime = true;

		}

		/**
		 * Passes the current render to setImageBitmap, which snapshots it into orgBit and replaces
		 * Bitmap2 with a blank canvas for the next onDraw.
		 */
		public void setFlag() {
			setImageBitmap(Bitmap2);
		}

		public void setZoom(boolean flagZoom) {
			this.flagZoom = flagZoom;
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

		}

		@Override
		public void setImageBitmap(Bitmap bm) {
			if (bm != null) {

				orgBit = bm.copy(Bitmap.Config.ARGB_8888, true);

				Bitmap2 = Bitmap.createBitmap(GlitterTattoo.bitmap1.getWidth(),
						GlitterTattoo.bitmap1.getHeight(),
						Bitmap.Config.ARGB_8888);

				c2 = new Canvas(Bitmap2);
				
				if (undoperform) {
					c2.drawBitmap(orgBit,0,0, null);
					undoperform = false;
				}
				super.setImageBitmap(Bitmap2);
				
			}

		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			float ss[] = getVertex();
			 if (!eraseflag) {
				// Mesh of 4 by 2 cells, which is 15 vertices or 30 floats, in the row order
				// getVertex produces.
				c2.drawBitmapMesh(mBitmap, 4, 2, ss, 0, null, 0, null);
				 }
				 else if(fstflag)
				 {
					 c2.drawBitmapMesh(mBitmap, 4, 2, ss, 0, null, 0, null);
					 fstflag=false;
				 }
			
			if (flag == false) {
				// Handle radius shrinks as the zoom grows: at ratio 3 the zoom is 2, so 30/2 = 15
				// goes to Constant.getNewSize.
				canvas.drawCircle(cclrx, cclry, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_rl1);
				canvas.drawCircle(cclrx, cclry, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_rl1);
				canvas.drawCircle(ccllx, cclly, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_ll1);
				canvas.drawCircle(ccltx, cclty, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_ct1);
				canvas.drawCircle(cclbx, cclby, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_cb1);
				canvas.drawCircle(crrtx, crrty, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_rt1);
				canvas.drawCircle(crrbx, crrby, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_rb1);
				canvas.drawCircle(crltx, crlty, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_lt1);
				canvas.drawCircle(crlbx, crlby, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_lb1);
				
				canvas.drawCircle(crlcx, crlcy, Constant.getNewSize(
						getContext(), (int) ((1 / (ratio / 1.5f)) * 30)), paint_cl);
				

				// Outline through the eight outer handles in a loop: top-left corner, top
				// midpoint, top-right corner, right midpoint, bottom-right corner, bottom
				// midpoint, bottom-left corner, left midpoint, back to the start.
				canvas.drawLine(crrtx, crrty, ccltx, cclty, paint_rl);
				canvas.drawLine(ccltx, cclty, crltx, crlty, paint_ll);
				canvas.drawLine(crltx, crlty, ccllx, cclly, paint_ct);
				canvas.drawLine(ccllx, cclly, crlbx, crlby, paint_cb);
				canvas.drawLine(crlbx, crlby, cclbx, cclby, paint_rt);
				canvas.drawLine(cclbx, cclby, crrbx, crrby, paint_rb);
				canvas.drawLine(crrbx, crrby, cclrx, cclry, paint_lt);
				canvas.drawLine(cclrx, cclry, crrtx, crrty, paint_lb);
			}
			  if (eraseflag) {
			  // During a stroke, the growing path is cleared from Bitmap2 on each frame and a ring
			  // of radius brushSize*1.5 is drawn (integer: 7 gives 10). Between strokes, every
			  // saved stroke up to curIndx is applied again.
			  if (isTouched) { c2.drawPath(tPath, paint);
			  canvas.drawCircle(eX, eY, brushSize + brushSize/2, paint_er); } else
			  if (curIndx >= 0) { for (int i = 0; i <= curIndx; i++) { tPath = new
			  Path(changesIndx.get(i)); paint.setStrokeWidth(Constant.dpToPx(
			  getContext(), brushIndx.get(i))); c2.drawPath(tPath, paint);
			  tPath.reset(); } } }
			 
		}

		/**
		 * Builds the 15 mesh vertices row by row: top edge, centre line, bottom edge, five points
		 * each. The mid points are recomputed here on every call as halfway between each corner
		 * and its edge midpoint.
		 */
		private float[] getVertex() {
			if (firsttime) {
				rrtx = (int) x1;
				rrty = (int) y1;
				rrbx = (int) x3;
				rrby = (int) y3;
				rltx = (int) x2;
				rlty = (int) y2;
				rlbx = (int) x4;
				rlby = (int) y4;

				crrtx = (int) x1;
				crrty = (int) y1;
				crrbx = (int) x3;
				crrby = (int) y3;
				crltx = (int) x2;
				crlty = (int) y2;
				crlbx = (int) x4;
				crlby = (int) y4;
				firsttime = false;
			}

			// Integer halves. A corner at x=10 and an edge midpoint at x=25 give 17.
			rlmx = (clrx + rlcx) / 2;
			rlmy = (clry + rlcy) / 2;
			llmx = (rlcx + cllx) / 2;
			llmy = (rlcy + clly) / 2;
			mrtx = (rrtx + cltx) / 2;
			mrty = (rrty + clty) / 2;
			mrbx = (rrbx + clbx) / 2;
			mrby = (rrby + clby) / 2;
			mltx = (cltx + rltx) / 2;
			mlty = (clty + rlty) / 2;
			mlbx = (clbx + rlbx) / 2;
			mlby = (clby + rlby) / 2;
			cmrtx = (rrtx + cltx) / 2;
			cmrty = (rrty + clty) / 2;
			cmrbx = (rrbx + clbx) / 2;
			cmrby = (rrby + clby) / 2;
			cmltx = (cltx + rltx) / 2;
			cmlty = (clty + rlty) / 2;
			cmlbx = (clbx + rlbx) / 2;
			cmlby = (clby + rlby) / 2;

			float mVerts1[] = { rrtx, rrty, mrtx, mrty, cltx, clty, mltx,
					mlty, rltx, rlty,

					clrx, clry, rlmx, rlmy, rlcx, rlcy, llmx, llmy, cllx, clly,

					rrbx, rrby, mrbx, mrby, clbx, clby, mlbx, mlby, rlbx, rlby

			};
			return mVerts1;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Returns false in zoom mode, so this view does not consume the touch.
			if (flagZoom)
				return false;

			else {
				
				float[] pt = { event.getX(), event.getY() };
				int x = (int) pt[0];
				int y = (int) pt[1];

				// Erase mode: a stroke starts on down, grows on move, and is saved on release.
				if (eraseflag) {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN: {
						isTouched = true;
						// Each stroke takes its width from the slider at the moment it starts and
						// records that value with the path.
						brushSize = LipAdjustmaentActivity.clear_seek
								.getProgress();
						paint.setStrokeWidth(Constant.dpToPx(getContext(),
								brushSize));
						eh = true;
						tPath = new Path();
						tPath.moveTo(x, y);
						drawPath.moveTo(x, y);
						invalidate();
						break;
					}

					case MotionEvent.ACTION_UP: {
						drawPath.lineTo(x, y);
						tPath.lineTo(x, y);
						if (eh) {
							eX = (int) pt[0];
							eY = (int) pt[1];
							eh = false;
						}
						invalidate();
						// Inserts after curIndx and then drops later entries. With curIndx 0 and
						// three saved strokes, the new one goes to index 1, curIndx becomes 1, and
						// indices 2 and up are removed.
						changesIndx.add(curIndx + 1, new Path(tPath));
						brushIndx.add(curIndx + 1, brushSize);
						tPath.reset();
						curIndx += 1;
						isTouched = false;
						clearNextChanges();
						break;
					}

					case MotionEvent.ACTION_MOVE: {
						if (eh) {
							eX = (int) pt[0];
							eY = (int) pt[1];
						}
						drawPath.lineTo(x, y);
						tPath.lineTo(x, y);
						invalidate();
						break;
					}

					default:
						return false;
					}
					return true;
				}

				else {
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN: {
						// Hit test in a square of half-width 40/(ratio/1.5) around each handle,
						// checked in order: centre, edge midpoints, mid points, corners. The first
						// match wins. At ratio 3, the square spans 20 px each side.
						if (x > (rlcx - (1 / (ratio/1.5f)) * 40)
								&& x < (rlcx + (1 / (ratio/1.5f)) * 40)
								&& y > (rlcy - (1 / (ratio/1.5f)) * 40)
								&& y < (rlcy + (1 / (ratio/1.5f)) * 40)) {
							paint_cl.setColor(Color.RED);
							ch = true;
						} else if (x > (clrx - (1 / (ratio/1.5f)) * 40)
								&& x < (clrx + (1 / (ratio/1.5f)) * 40)
								&& y > (clry - (1 / (ratio/1.5f)) * 40)
								&& y < (clry + (1 / (ratio/1.5f)) * 40)) {
							paint_lt.setColor(Color.RED);
							paint_lb.setColor(Color.RED);
							paint_rl1.setColor(Color.RED);
							ch1 = true;
						} else if (x > (cllx - (1 / (ratio/1.5f)) * 40)
								&& x < (cllx + (1 / (ratio/1.5f)) * 40)
								&& y > (clly - (1 / (ratio/1.5f)) * 40)
								&& y < (clly + (1 / (ratio/1.5f)) * 40)) {
							paint_ct.setColor(Color.RED);
							paint_cb.setColor(Color.RED);
							paint_ll1.setColor(Color.RED);
							ch2 = true;
						} else if (x > (cltx - (1 / (ratio/1.5f)) * 40)
								&& x < (cltx + (1 / (ratio/1.5f)) * 40)
								&& y > (clty - (1 / (ratio/1.5f)) * 40)
								&& y < (clty + (1 / (ratio/1.5f)) * 40)) {
							paint_rl.setColor(Color.RED);
							paint_ll.setColor(Color.RED);
							paint_ct1.setColor(Color.RED);
							ch3 = true;
						} else if (x > (clbx - (1 / (ratio/1.5f)) * 40)
								&& x < (clbx + (1 / (ratio/1.5f)) * 40)
								&& y > (clby - (1 / (ratio/1.5f)) * 40)
								&& y < (clby + (1 / (ratio/1.5f)) * 40)) {
							paint_rt.setColor(Color.RED);
							paint_rb.setColor(Color.RED);
							paint_cb1.setColor(Color.RED);
							ch4 = true;
						}
						// mid and corner handles are checked only when no centre-line handle was
						// hit, so a touch sets one flag and its release clears it
						else if (x > (mrtx - (1 / (ratio/1.5f)) * 40)
								&& x < (mrtx + (1 / (ratio/1.5f)) * 40)
								&& y > (mrty - (1 / (ratio/1.5f)) * 40)
								&& y < (mrty + (1 / (ratio/1.5f)) * 40)) {
							ch5 = true;
						} else if (x > (mrbx - (1 / (ratio/1.5f)) * 40)
								&& x < (mrbx + (1 / (ratio/1.5f)) * 40)
								&& y > (mrby - (1 / (ratio/1.5f)) * 40)
								&& y < (mrby + (1 / (ratio/1.5f)) * 40)) {
							ch6 = true;
						} else if (x > (mltx - (1 / (ratio/1.5f)) * 40)
								&& x < (mltx + (1 / (ratio/1.5f)) * 40)
								&& y > (mlty - (1 / (ratio/1.5f)) * 40)
								&& y < (mlty + (1 / (ratio/1.5f)) * 40)) {
							ch7 = true;
						} else if (x > (mlbx - (1 / (ratio/1.5f)) * 40)
								&& x < (mlbx + (1 / (ratio/1.5f)) * 40)
								&& y > (mlby - (1 / (ratio/1.5f)) * 40)
								&& y < (mlby + (1 / (ratio/1.5f)) * 40)) {
							ch8 = true;
						}

						else if (x > (rrtx - (1 / (ratio/1.5f)) * 40)
								&& x < (rrtx + (1 / (ratio/1.5f)) * 40)
								&& y > (rrty - (1 / (ratio/1.5f)) * 40)
								&& y < (rrty + (1 / (ratio/1.5f)) * 40)) {
							paint_rl.setColor(Color.RED);
							paint_lb.setColor(Color.RED);
							paint_rt1.setColor(Color.RED);
							ch9 = true;
						} else if (x > (rrbx - (1 / (ratio/1.5f)) * 40)
								&& x < (rrbx + (1 / (ratio/1.5f)) * 40)
								&& y > (rrby - (1 / (ratio/1.5f)) * 40)
								&& y < (rrby + (1 / (ratio/1.5f)) * 40)) {
							paint_rb.setColor(Color.RED);
							paint_lt.setColor(Color.RED);
							paint_rb1.setColor(Color.RED);
							ch10 = true;
						} else if (x > (rltx - (1 / (ratio/1.5f)) * 40)
								&& x < (rltx + (1 / (ratio/1.5f)) * 40)
								&& y > (rlty - (1 / (ratio/1.5f)) * 40)
								&& y < (rlty + (1 / (ratio/1.5f)) * 40)) {
							paint_ll.setColor(Color.RED);
							paint_ct.setColor(Color.RED);
							paint_lt1.setColor(Color.RED);
							ch11 = true;
						} else if (x > (rlbx - (1 / (ratio/1.5f)) * 40)
								&& x < (rlbx + (1 / (ratio/1.5f)) * 40)
								&& y > (rlby - (1 / (ratio/1.5f)) * 40)
								&& y < (rlby + (1 / (ratio/1.5f)) * 40)) {
							paint_cb.setColor(Color.RED);
							paint_rt.setColor(Color.RED);
							paint_lb1.setColor(Color.RED);
							ch12 = true;
						}

						// Every drag event snapshots the frame and starts a blank Bitmap2, so the
						// next mesh draw does not overlap the previous warp.
						setImageBitmap(Bitmap2);
						invalidate();
						break;
					}

					case MotionEvent.ACTION_UP: {
						// On release, the held handle takes the final finger position in both its
						// mesh field and its display copy, and its flag is cleared.
						if (ch) {
							paint_cl.setColor(Color.GREEN);
							rlcx = (int) pt[0];
							rlcy = (int) pt[1];
							crlcx = (int) pt[0];
							crlcy = (int) pt[1];
							ch = false;
						} else if (ch1) {
							paint_rl.setColor(Color.GREEN);
							clrx = (int) pt[0];
							clry = (int) pt[1];
							cclrx = (int) pt[0];
							cclry = (int) pt[1];
							ch1 = false;
						} else if (ch2) {
							paint_ll.setColor(Color.GREEN);
							cllx = (int) pt[0];
							clly = (int) pt[1];
							ccllx = (int) pt[0];
							cclly = (int) pt[1];
							ch2 = false;
						} else if (ch3) {
							paint_ct.setColor(Color.GREEN);
							cltx = (int) pt[0];
							clty = (int) pt[1];
							ccltx = (int) pt[0];
							cclty = (int) pt[1];
							ch3 = false;
						} else if (ch4) {
							paint_cb.setColor(Color.GREEN);
							clbx = (int) pt[0];
							clby = (int) pt[1];
							cclbx = (int) pt[0];
							cclby = (int) pt[1];
							ch4 = false;
						}

						else if (ch5) {
							mrtx = (int) pt[0];
							mrty = (int) pt[1];
							cmrtx = (int) pt[0];
							cmrty = (int) pt[1];
							ch5 = false;
						} else if (ch6) {
							mrbx = (int) pt[0];
							mrby = (int) pt[1];
							cmrbx = (int) pt[0];
							cmrby = (int) pt[1];
							ch6 = false;
						} else if (ch7) {
							mltx = (int) pt[0];
							mlty = (int) pt[1];
							cmltx = (int) pt[0];
							cmlty = (int) pt[1];
							ch7 = false;
						} else if (ch8) {
							mlbx = (int) pt[0];
							mlby = (int) pt[1];
							cmlbx = (int) pt[0];
							cmlby = (int) pt[1];
							ch8 = false;
						}

						else if (ch9) {
							paint_rt.setColor(Color.GREEN);
							rrtx = (int) pt[0];
							rrty = (int) pt[1];
							crrtx = (int) pt[0];
							crrty = (int) pt[1];
							ch9 = false;
						} else if (ch10) {
							paint_rb.setColor(Color.GREEN);
							rrbx = (int) pt[0];
							rrby = (int) pt[1];
							crrbx = (int) pt[0];
							crrby = (int) pt[1];
							ch10 = false;
						} else if (ch11) {
							paint_lt.setColor(Color.GREEN);
							rltx = (int) pt[0];
							rlty = (int) pt[1];
							crltx = (int) pt[0];
							crlty = (int) pt[1];
							ch11 = false;
						} else if (ch12) {
							paint_lb.setColor(Color.GREEN);
							rlbx = (int) pt[0];
							rlby = (int) pt[1];
							crlbx = (int) pt[0];
							crlby = (int) pt[1];
							ch12 = false;
						}

						// All paints go back to green whichever handle was held, including the
						// highlights set on down.
						paint_rt.setColor(Color.GREEN);
						paint_rb.setColor(Color.GREEN);
						paint_ct.setColor(Color.GREEN);
						paint_cb.setColor(Color.GREEN);

						paint_lt.setColor(Color.GREEN);
						paint_lb.setColor(Color.GREEN);

						paint_rl.setColor(Color.GREEN);
						paint_cl.setColor(Color.GREEN);
						paint_ll.setColor(Color.GREEN);

						paint_rt1.setColor(Color.GREEN);
						paint_rb1.setColor(Color.GREEN);
						paint_ct1.setColor(Color.GREEN);
						paint_cb1.setColor(Color.GREEN);

						paint_lt1.setColor(Color.GREEN);
						paint_lb1.setColor(Color.GREEN);

						paint_rl1.setColor(Color.GREEN);
						paint_cl1.setColor(Color.GREEN);
						paint_ll1.setColor(Color.GREEN);

						setImageBitmap(Bitmap2);
						invalidate();
						break;
					}

					// The held handle follows the finger, with mesh field and display copy kept
					// equal.
					case MotionEvent.ACTION_MOVE: {
						if (ch) {
							rlcx = (int) pt[0];
							rlcy = (int) pt[1];
							crlcx = (int) pt[0];
							crlcy = (int) pt[1];
						} else if (ch1) {
							clrx = (int) pt[0];
							clry = (int) pt[1];
							cclrx = (int) pt[0];
							cclry = (int) pt[1];
						} else if (ch2) {
							cllx = (int) pt[0];
							clly = (int) pt[1];
							ccllx = (int) pt[0];
							cclly = (int) pt[1];
						} else if (ch3) {
							cltx = (int) pt[0];
							clty = (int) pt[1];
							ccltx = (int) pt[0];
							cclty = (int) pt[1];
						} else if (ch4) {
							clbx = (int) pt[0];
							clby = (int) pt[1];
							cclbx = (int) pt[0];
							cclby = (int) pt[1];
						} else if (ch5) {
							mrtx = (int) pt[0];
							mrty = (int) pt[1];
							cmrtx = (int) pt[0];
							cmrty = (int) pt[1];
						} else if (ch6) {
							mrbx = (int) pt[0];
							mrby = (int) pt[1];
							cmrbx = (int) pt[0];
							cmrby = (int) pt[1];
						} else if (ch7) {
							mltx = (int) pt[0];
							mlty = (int) pt[1];
							cmltx = (int) pt[0];
							cmlty = (int) pt[1];
						} else if (ch8) {
							mlbx = (int) pt[0];
							mlby = (int) pt[1];
							cmlbx = (int) pt[0];
							cmlby = (int) pt[1];
						} else if (ch9) {
							rrtx = (int) pt[0];
							rrty = (int) pt[1];
							crrtx = (int) pt[0];
							crrty = (int) pt[1];
						} else if (ch10) {
							rrbx = (int) pt[0];
							rrby = (int) pt[1];
							crrbx = (int) pt[0];
							crrby = (int) pt[1];
						} else if (ch11) {
							rltx = (int) pt[0];
							rlty = (int) pt[1];
							crltx = (int) pt[0];
							crlty = (int) pt[1];
						} else if (ch12) {
							rlbx = (int) pt[0];
							rlby = (int) pt[1];
							crlbx = (int) pt[0];
							crlby = (int) pt[1];
						}
						
						setImageBitmap(Bitmap2);

						invalidate();
						break;
					}
					}
					return true;
				}
			}
		}

		/**
		 * Removes every entry above curIndx from both lists together, so paths and sizes stay
		 * paired.
		 */
		private void clearNextChanges() {
			int size = changesIndx.size();
			Log.i("testings", " Curindx " + curIndx + " Size " + size);
			int next = curIndx + 1;
			// drop every redo step after the current index
			while (size > next) {
				changesIndx.remove(next);
				brushIndx.remove(next);
				size = changesIndx.size();
			}
		}

		/**
		 * Restores the pre-erase snapshot and reapplies the first curIndx strokes, which drops the
		 * last one. For example, with curIndx 2, strokes 0 and 1 are drawn and curIndx becomes 1.
		 * With curIndx -1, nothing is drawn and it stays -1.
		 */
		public void undoChange() {
			undoperform = true;
			setImageBitmap(orgBit);
			Log.e("undoChange", "" + curIndx);
			// i only counts the steps. j walks the strokes from the start.
			for (int i = curIndx, j = 0; i > 0; i--) {
				tPath = new Path(changesIndx.get(j));
				paint.setStrokeWidth(Constant.dpToPx(getContext(),
						brushIndx.get(j)));
				c2.drawPath(tPath, paint);
				tPath.reset();
				Log.i("testings", i + "  " + j + " " + brushIndx.get(j));

				j++;

			}
			if (curIndx >= 0) {
				curIndx -= 1;
			}

		}

		/**
		 * Only when a stroke exists above curIndx: restores the snapshot and replays strokes 0
		 * through curIndx+1. With curIndx 1 and three strokes, all three are drawn and curIndx
		 * becomes 2.
		 */
		public void redoChange() {
			Log.e("redoChange", "" + changesIndx.size());
			if (curIndx + 1 < changesIndx.size()) {
				undoperform = true;
				setImageBitmap(orgBit);
				for (int i = 0; i <= curIndx + 1; i++) {
					tPath = new Path(changesIndx.get(i));
					paint.setStrokeWidth(Constant.dpToPx(getContext(),
							brushIndx.get(i)));
					c2.drawPath(tPath, paint);
					tPath.reset();
				}
				curIndx += 1;
			}
		}
	}
	
	/**
	 * Captures the current render, crops it to the clamped bounding box of the mesh points, and
	 * resets the mesh to an unrotated rectangle over that box. The returned crop then maps onto
	 * the mesh at its previous position.
	 */
	private Bitmap cropBitmap() {
		
		rel.setDrawingCacheEnabled(true);
		Bitmap btmp = Bitmap.createBitmap(rel.getDrawingCache());
		rel.setDrawingCacheEnabled(false);

		int a[] = { sampleView.rlcx, sampleView.clrx, sampleView.cllx,
				sampleView.cltx, sampleView.clbx,
				sampleView.mrtx, sampleView.mrbx,
				sampleView.mltx, sampleView.mlbx,
				sampleView.rrtx, sampleView.rrbx,
				sampleView.rltx, sampleView.rlbx };

		int b[] = { sampleView.rlcy, sampleView.clry, sampleView.clly,
				sampleView.clty, sampleView.clby, 
				sampleView.mrty, sampleView.mrby, 
				sampleView.mlty, sampleView.mlby,
				sampleView.rrty, sampleView.rrby,
				sampleView.rlty, sampleView.rlby };

		int x = findMin(a);
		int y = findMin(b);
		int r = findMax(a);
		int t = findMax(b);
		if(x<0){
			x = 0;
		}
		if(x>ww){
			x = ww;
		}
		if(y<0){
			y = 0;
		}
		if(y>hh){
			y = hh;
		}

		if(r<0){
			r = 0;
		}
		if(r>ww){
			r = ww;
		}
		if(t<0){
			t = 0;
		}
		if(t>hh){
			t = hh;
		}
		int cropWidth=r-x;
		int cropHeight=t-y;
		// Integer half first. A width of 15 at x=10 gives 7+10 = 17.
		float centerX=cropWidth/2+x;
		float centerY=cropHeight/2+y;				
		Log.e("minX, minY", x+" ,"+y);
		// firsttime is set here, so the next getVertex also moves the corners to the box corners.
		sampleView.getPointsFrommapView(x, y, r, t, centerX, centerY, 0);
		sampleView.invalidate();
		Bitmap bitmapcrop = Bitmap.createBitmap(btmp, x, y, r-x, t-y);
		return bitmapcrop;
	}
	public void showdialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.instruction_dialog);
		dialog.setTitle(getResources().getString(R.string.ins));
		dialog.setCancelable(true);
		ImageView rslimage=(ImageView)dialog.findViewById(R.id.rslimage);
		// The image in the instruction layout must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable rslanim=(AnimationDrawable)rslimage.getDrawable();
		rslanim.start();
		TextView rsltext=(TextView)dialog.findViewById(R.id.rsltext);
		rsltext.setTypeface(ttf);
		Button ok_button = (Button) dialog.findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	
	
}
