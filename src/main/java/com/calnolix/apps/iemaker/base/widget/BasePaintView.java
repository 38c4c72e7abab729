/*
 * A drawing view that keeps strokes as paths, renders them into an offscreen ARGB bitmap and draws
 * that bitmap through a canvas matrix in onDraw. Local strokes live in mPathList. Strokes from
 * other participants arrive through userTouchEvent, are grouped per ip in UserPath entries, and
 * are drawn straight into mCanvas as their points arrive. Whenever paths are hidden or cleared,
 * reDrawAfterPathShowChange rebuilds the whole bitmap from both lists, using each path's bShow,
 * bRemove, colour, width and eraser mode. Incoming coordinates are scaled by mParentOriginMatrix,
 * offset by mParentRect and divided by mCanvasRatio to land in bitmap space, and undo and clear
 * report to an optional Handler with what 101.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.calnolix.apps.iemaker.base.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class BasePaintView extends View{
	/**
	 * Opaque ARGB colour choices exposed as a public table.
	 */
	public static final int COLOR[] = new int[]{ 0xffffff00, 0xffff0000 , 0xff0000ff, 0xff000000};
	public static String TAG = "PAINTVIEW";
	// These are mode of paintview
	//
	// when mode is equal to MODE_NONE, it shows user don't want to paint or erase ink.
	//
	public static final int MODE_NONE = 0;
	public static final int MODE_DRAW_LINE = 1;
	public static final int MODE_DRAW_CURVE= 2;
	public static final int MODE_ERASER_LINE = 3; // 圈圈
	public static final int MODE_ERASER_NORMAL = 4;
	public static final int MODE_LASER = 5;
	public static final int MODE_CROP = 6;
	public static final int MODE_SLIDE = 7;
	public static final int MODE_ERASER_ALL = 8;
	// reduce the mobile calculation and improve the speed of respond, the distance between points was set, 
	// only points whose distance larger than TOUCH_TOLERANCE we will record it. 
	protected static final float TOUCH_TOLERANCE = 4;
	protected Context mContext = null;

	float height;
	float width;
	float pointX;
	float pointY;
	
	/**
	 * Strokes of the local user, replayed in order by reDrawAfterPathShowChange. Entries hidden by
	 * undo stay in the list with bShow false, and entries with bRemove set are skipped during
	 * replay.
	 */
	protected ArrayList<WBPath> mPathList;
	
	/**
	 * Drawing state for one remote participant, keyed by ip: the current tool, colour and width,
	 * whether their touch is down, their finished strokes, the stroke being built (mPath, null
	 * between strokes) and the last point mX/mY, which serves as the control point of the next
	 * quadratic segment.
	 */
	public class UserPath{
		public String ip;
		int mode;
		int width;
		int color;
		boolean bTouchDown;
		ArrayList<WBPath> mPathList;
		WBPath mPath;
		float mX, mY;
		/**
		 * Anchor of a straight-line stroke; each move rebuilds the path from this point to the
		 * newest point.
		 */
		float mDrawLineStartX, mDrawLineStartY;
	}
	
	/**
	 * One entry per sender ip, created by the first event from that ip and dropped by
	 * removeUserPaint or clearCanvas.
	 */
	protected ArrayList<UserPath> mUserPath;
	/**
	 * Page index of the latest point-batch event, reused when a batched move has to start a new
	 * path.
	 */
	private int mUserTouchPageIndex = 0;
	/**
	 * Widths are in density-independent units, and the getters multiply them by the screen density
	 * and round. init replaces this start value with 5.
	 */
	public int mPaintWidth = PenSettingView.PEN_W[1];
	public int mEraseWidth = 30;
	public int highliterWidth = 40;
	public int highliterColor = 0x7ff7f701;
	public int paintColor;
	public int laserColor;
	public int getColor() {
		return paintColor;
	}

	protected Paint mPaint, mBmpPaint;
	protected Paint mLaserPaint;
	protected Paint mEraserPaint;
	
	/**
	 * Created lazily by the first remote draw and shared by all remote participants, so its
	 * colour, width and xfermode are reset before each use.
	 */
	Paint mUserPaint;
    protected final int LASTER_SIZE = 30;
    /**
     * Laser dot size in bitmap pixels. parentSetMatrix divides LASTER_SIZE by the parent scale so
     * the dot keeps a steady size on screen.
     */
    protected int mLaserBitmapWidth = LASTER_SIZE, mLaserBitmapHeight = LASTER_SIZE;
	
	// these data are all pixels.
	protected float mX, mY;
	protected WBPath mPath = null;
	
	 protected int DEFAULT_COLOR = 0xFFFF0000;
	public int mMode = MODE_NONE;
	
	/**
	 * Read by onDraw together with mX/mY to decide whether to show the local eraser circle or
	 * laser dot.
	 */
	protected boolean mIsTouchDown = false;
	public int mTouchDownType = 0;
	public BasePaintView(Context context) {
		super(context);
		init(context);
	}
	
	public BasePaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public BasePaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	protected float mDensity = 0.0f;
	/**
	 * Caches the display density on first use. init already fills it, so the lookup only runs
	 * while mDensity is zero or negative.
	 */
	public float getDensity() {
		if (mDensity <= 0) { 
			Display display = ((WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			DisplayMetrics dm = new DisplayMetrics(); 
			display.getMetrics(dm);
			mDensity = dm.density;
		}
		return mDensity;
	}
	
    /**
     * mBaseMatrix seeds mCanvasMatrix on every resize; mSuppMatrix collects the pan and zoom from
     * panBy, zoomTo and center.
     */
    protected Matrix mBaseMatrix = new Matrix();
    protected Matrix mSuppMatrix = new Matrix();
	protected final Matrix mDisplayMatrix = new Matrix();
	protected Matrix mParentMatrix = null;
	/**
	 * Maps bitmap space to view space: the base matrix scaled by mCanvasRatio about the origin,
	 * set in onSizeChanged.
	 */
	protected Matrix mCanvasMatrix = new Matrix();
	/**
	 * The scale of this matrix converts incoming remote coordinates, and mParentRect then offsets
	 * them.
	 */
	protected Matrix mParentOriginMatrix = new Matrix();
	public RectF mParentRect = null;
	/**
	 * Ratio of view size to bitmap size. A value of 2 makes a 400x300 view use a 200x150 bitmap,
	 * and incoming draw points are divided by it.
	 */
	protected float mCanvasRatio = 1.0f;
    protected Handler mHandler = null;
    protected boolean mbEdit = false;
    protected Bitmap mCanvasBmp = null;
    protected Canvas mCanvas;
    protected int mBmpWidth = 0, mBmpHeight = 0;
    
    public float getCanvasRatio() {
    	return mCanvasRatio;
    }
    
    /**
     * The bitmap size and mCanvasMatrix only follow a new ratio on the next onSizeChanged, while
     * point conversion uses it at once.
     */
    public void setCanvasRatio(float ratio) {
    	mCanvasRatio = ratio;
    }
    
	/**
	 * Order matters here: setColor and setLineWidth write into mPaint, so mPaint must exist first,
	 * and getLineWidth needs mDensity, which is set just above.
	 */
	protected void init(Context context) {
		mContext = context;
		Display display = ((WindowManager) mContext
				.getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics(); 
		display.getMetrics(dm);
		mDensity = dm.density;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// Uses the start value of mPaintWidth; setLineWidth(5) below overrides it.
		mPaint.setStrokeWidth(this.getLineWidth());
		
		mBmpPaint = new Paint(Paint.DITHER_FLAG);
		
		setColor(DEFAULT_COLOR);
		
		mLaserPaint = new Paint();
		mLaserPaint.setAntiAlias(true);
		mLaserPaint.setDither(true);
		mLaserPaint.setStyle(Paint.Style.FILL);
		
		mEraserPaint = new Paint();
		mEraserPaint.setAntiAlias(true);
		mEraserPaint.setDither(true);
		// This paint only outlines the eraser cursor in onDraw. Erasing itself uses a CLEAR
		// xfermode on the stroke paint.
		mEraserPaint.setColor(0xFF000000);
		mEraserPaint.setStyle(Paint.Style.STROKE);
		
		mPathList = new ArrayList<WBPath>();
		setLaserColor(DEFAULT_COLOR);
		
		// 5 units times density, for example 10.0f pixels at density 2.
		setLineWidth(5);
		
		mUserPath = new ArrayList<UserPath>();
		
	}
	
	public void setHandler(Handler handler) {
		mHandler = handler;
	}
	
	public void setColor(int color) {
		mPaint.setColor(color);
		paintColor = color;
	}
	
	public void setLaserColor(int color) {
		mLaserPaint.setColor(color);
		laserColor = color;
	}
	
	public boolean isEdited() {
		return mbEdit;
	}
	
	public void setEdited(boolean edit) {
		mbEdit = edit;
	}
	
	/**
	 * Stores the width in density-independent units and applies it to mPaint straight away.
	 */
	public void setEraserWidth(int width) {
		mPaint.setStrokeWidth(width * getDensity());
		mEraseWidth = width;
	}
	public int getEraseWidth() {
		// Rounded to the nearest pixel: width 30 at density 1.5 gives 45.5f, which is cast to 45.
		return (int) (mEraseWidth * getDensity() + 0.5f);
	}
	public void setLineWidth(int width) {
		mPaint.setStrokeWidth(width * getDensity());
		mPaintWidth = width;
	}
	public int getLineWidth() {
		return (int) (mPaintWidth * getDensity() + 0.5f);
	}
	
	/**
	 * Unlike the other width setters, this one applies the raw value with no density factor.
	 */
	public void setHighliterWidth(int width) {
		mPaint.setStrokeWidth(width);
		highliterWidth = width;
	}
	
	public int getHighliterWidth() {
		return highliterWidth;
	}
	
	public void setHighliterColor(int color) {
		mPaint.setColor(color);
		highliterColor = color;
	}
	
	public int getHighliterColor() {
		return highliterColor;
	}
	
	/**
	 * Eraser paths draw with CLEAR, so they leave transparent pixels in the bitmap; every other
	 * mode goes back to normal source-over drawing.
	 */
	public void setPaintMode(Paint paint, int paintMode) {
		if (paintMode == MODE_ERASER_LINE || paintMode == MODE_ERASER_NORMAL) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		} else {
			paint.setXfermode(null);
		}
	}
	
	/**
	 * Only the eraser modes and MODE_DRAW_CURVE change mPaint. Other modes just store mMode and
	 * keep the current xfermode and width.
	 */
	public void setDrawMode(int drawMode) {
		mMode = drawMode;
		if (drawMode == MODE_ERASER_NORMAL || drawMode == MODE_ERASER_LINE) {
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			mPaint.setStrokeWidth(getEraseWidth());
		} else if (drawMode == MODE_DRAW_CURVE){
			mPaint.setXfermode(null);
			mPaint.setStrokeWidth(getLineWidth());
		}
	}
	
	
	/**
	 * The bitmap is rebuilt and two messages are sent (what 101, arg1 1 then 3) only when at least
	 * one list had content; invalidate runs either way.
	 */
	public void clearCanvas() {
		
		boolean isClear = false;
		if (mPathList.size() > 0) {
			mPathList.clear();
			isClear = true;
		}

		if (mUserPath.size() > 0) {
			mUserPath.clear();
			isClear = true;
		}
		
		if (isClear) {
			reDrawAfterPathShowChange();
			Message msg = new Message();
			msg.what = 101;
			msg.arg1 = 1;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			msg = new Message();
			msg.what = 101;
			msg.arg1 = 3;
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
			// A cleared canvas counts as unedited.
			mbEdit = false;
			
		}
		
		invalidate();
	}
	public void release() {

	}
	/**
	 * Clears mCanvas first, then recycles and nulls the bitmap if it is still live.
	 */
	public void destroy() {
		mCanvas = null;
		if (mCanvasBmp != null && !mCanvasBmp.isRecycled()) {
			mCanvasBmp.recycle();
			mCanvasBmp = null;
		}
	}

	/**
	 * Returns the live bitmap, which may be null or may be replaced by the next rebuild or resize.
	 */
	public Bitmap getCanvasBitmap() {
		return mCanvasBmp;
	}
	
	/**
	 * Maps mParentRect, or the view bounds when it is unset, through getPaintViewMatrix to get the
	 * rectangle in display coordinates. That call rewrites the shared mDisplayMatrix.
	 */
	public RectF getCurrentRect() {
		Matrix mt = getPaintViewMatrix();
		RectF r = null;
		if (mParentRect != null) {
			r = new RectF(mParentRect);
		} else {
			r = new RectF(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
		}
		
		mt.mapRect(r);
		return r;
	}
	
	/**
	 * Replaces the bitmap with a fresh one and replays every visible path. Remote paths go first,
	 * then local ones, so local strokes lie on top and local eraser strokes also clear remote ink
	 * beneath them. If the size is still unknown it falls back to the view size. If allocation
	 * fails, mCanvas becomes null and nothing is drawn into it until a later rebuild or resize
	 * succeeds.
	 */
	protected void reDrawAfterPathShowChange() {
		if (mBmpWidth <= 0 || mBmpHeight <= 0) {
			mBmpWidth = this.getWidth();
			mBmpHeight = this.getHeight();
		}
		
		if (mCanvasBmp != null && (!mCanvasBmp.isRecycled())) {
			mCanvasBmp.recycle();
		}
		mCanvasBmp = null;
		try {
			mCanvasBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.ARGB_8888);
		}catch (OutOfMemoryError e) {
			
		}
		
		if (mCanvasBmp == null || mCanvasBmp.isRecycled()) {
			mCanvas = null;
			return;
		}
		
		Canvas cv = new Canvas(mCanvasBmp);
		// A copy of mPaint, so per-path colour, width and xfermode changes do not leak into the
		// live paint.
		Paint canvasPainter = new Paint(mPaint);

		if (mMode != BasePaintView.MODE_NONE || mUserPath.size() > 0) {
			for (UserPath userPath : mUserPath) {
				int len = userPath.mPathList.size();
				for (int i = 0; i < len; i++) {
					WBPath fp = userPath.mPathList.get(i);
					if (!fp.bShow) {
						continue;
					}
					canvasPainter.setColor(fp.mColor);
					// Path widths are already in pixels, because user_touch_start multiplied them
					// by the density.
					canvasPainter.setStrokeWidth(fp.mWidth);
					setPaintMode(canvasPainter, fp.mMode);
					cv.drawPath(fp, canvasPainter);
				}
			}
		}
		int len = mPathList.size();
		WBPath fp;
		
		for (int i = 0; i < len; i++) {
			fp = mPathList.get(i);
			// Hidden and removed paths are both skipped but stay in the list, so a later bShow
			// change can bring a hidden one back.
			if (fp.bRemove || !(fp.bShow)) 
				continue;
			setPaintMode(canvasPainter, fp.mMode);
			canvasPainter.setColor(fp.mColor);
			canvasPainter.setStrokeWidth(fp.mWidth);
			cv.drawPath(mPathList.get(i), canvasPainter);
		}
		
		// Reuses the existing Canvas object when there is one, pointing it at the new bitmap.
		if (mCanvas == null) {
			mCanvas = new Canvas(mCanvasBmp);
		} else {
			mCanvas.setBitmap(mCanvasBmp);
		}
		invalidate();
	}
	
	/**
	 * Hides the newest visible, non-removed path instead of deleting it, so it can be shown again
	 * via bShow. arg1 stays 1 when no visible path is left or none was found; the message is sent
	 * and the bitmap rebuilt either way. Returns the hidden path, or null.
	 */
	public WBPath undo() {
		WBPath hidden = null;
		Message msg = new Message();
		msg.what = 101;
		msg.arg1 = 1;
		int len = mPathList.size();
		// Walks from the newest path backwards: the first visible one is hidden, and finding a
		// second one stops the walk with arg1 2. With three visible paths the third is hidden and
		// arg1 is 2; with one visible path it is hidden and arg1 stays 1.
		for (int i = len - 1; i >= 0; i--) {
			if (!mPathList.get(i).bRemove && mPathList.get(i).bShow) {
				if (hidden != null) {
					// another visible path remains, so undo is still possible
					msg.arg1 = 2;
					break;
				}
				hidden = mPathList.get(i);
				hidden.bShow = false;
			}
		}
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
		// The rebuild is needed because the hidden stroke is already drawn into the bitmap.
		reDrawAfterPathShowChange();
		return hidden;
	}

	/**
	 * Pan offsets accumulate on mSuppMatrix after any zoom already applied to it.
	 */
	protected void postTranslate(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
	}
	
	public void panBy(float dx, float dy) {
		postTranslate(dx, dy);
		invalidate();
	}
	/**
	 * Stores the parent matrix by reference and resizes the laser dot. With parent scale 2, 30 / 2
	 * + 0.5 = 15.5 gives a 15-pixel dot in bitmap space that appears about 30 pixels wide.
	 */
	public void parentSetMatrix(Matrix m) {
		mParentMatrix = m;
		float ratio = this.getRatio(mParentMatrix);
		mLaserBitmapWidth = (int) ((float) LASTER_SIZE / ratio + 0.5f);
		mLaserBitmapHeight = (int) ((float) LASTER_SIZE / ratio + 0.5f);
	}
	
	public int getPathListSize() {
		return (mPathList == null) ? 0 : mPathList.size();
	}
	
	/**
	 * Searches only the first UserPath whose ip matches, and changes only its first path whose
	 * mIndex (the page index given when the path started) equals index. The bitmap is rebuilt even
	 * when nothing matched.
	 */
	public void setPathShow(String ip, int index, boolean bVisible) {
		for (UserPath userPath : mUserPath) {
			if (userPath.ip == null || !userPath.ip.equals(ip)) {
				continue;
			}
			
			for(int i=0; i<userPath.mPathList.size(); i++) {
				WBPath w = userPath.mPathList.get(i);
				if (w.mIndex == index) {
					w.bShow = bVisible;
					invalidate();
					break;
				}
			}
			break;
		}
		reDrawAfterPathShowChange();
	}
	
	public void parentSetOriginMatrixAndRect(Matrix m, RectF rect) {
		mParentOriginMatrix = m;
		mParentRect = rect;
	}	

	/**
	 * Returns 1 for a null matrix, otherwise the scale that BaseUtils.getScale reports for it.
	 */
	protected float getRatio(Matrix m) {
		float ratio = 1.0f;
		if (m != null) {
			RectF rt = new RectF(0, 0, getWidth(), getHeight());
			m.mapRect(rt);
			ratio = BaseUtils.getScale(m);
		}
		return ratio;
	}
	
	
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2, getHeight() / 2);
	}
	
	/**
	 * Scales mSuppMatrix by the factor that takes its current scale to the target, for example 1.5
	 * when the current scale is 2 and the target is 3, about the focal point, then recentres.
	 */
	public void zoomTo(float scale, float focalX, float focalY) {
		float ratio = scale / BaseUtils.getScale(mSuppMatrix);
		mSuppMatrix.postScale(ratio, ratio, focalX, focalY);
		center(true, true);
		
		invalidate();
	}
	/**
	 * Computes the shift that keeps the mapped view inside the view on each chosen axis. Content
	 * smaller than the view is centred. Larger content is pulled so no gap shows, checking the top
	 * or left edge first, then the bottom or right. Example: view height 800 and mapped height 600
	 * at top 50 give ys = 100 - 50 = 50. The shift is applied to mSuppMatrix.
	 */
	public void center(boolean horizontal, boolean vertical) {
		Matrix mt = getPaintViewMatrix();
		RectF rt = new RectF(0, 0, this.getWidth(), this.getHeight());
		mt.mapRect(rt);
		float xs = 0f;
		float ys = 0f;
		float ph = rt.height();
		float pw = rt.width();
		if (vertical) {
			int viewHeight = getHeight();
			if (ph < viewHeight) {
				ys = ((viewHeight - ph) / 2) - rt.top;
			} else if (rt.top > 0) {
				ys = -rt.top;
			} else if (rt.bottom < viewHeight) {
				ys = getHeight() - rt.bottom;
			}
		}

		if (horizontal) {
			int viewWidth = getWidth();
			if (pw < viewWidth) {
				xs = ((viewWidth - pw) / 2) - rt.left;
			} else if (rt.left > 0) {
				xs = -rt.left;
			} else if (rt.right < viewWidth) {
				xs = viewWidth - rt.right;
			}
		}
		postTranslate(xs, ys);
	}
	
	
	
	/**
	 * Rebuilds mCanvasMatrix and resizes the bitmap to the view size divided by mCanvasRatio, so
	 * 1080x720 with ratio 2 gives 540x360. An existing bitmap is stretched into the new one, so
	 * strokes survive the resize; if allocation fails the old bitmap is kept. Zero sizes and an
	 * unchanged size leave the bitmap alone.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCanvasMatrix.set(mBaseMatrix);
		int newW = w;
		int newH = h;
		if (mCanvasRatio != 1.0f) {
			float r = 1.0f / mCanvasRatio;
			newW = (int) (((float) w) * r + 0.5f);
			newH = (int) (((float) h) * r + 0.5f);
			mCanvasMatrix.postScale(mCanvasRatio, mCanvasRatio, 0, 0);
		}
		
		if (newW <= 0 || newH <= 0) {
			return;
		}
		if (newW == mBmpWidth && newH == mBmpHeight) {
			return;
		}
		
		mBmpWidth = newW;
		mBmpHeight = newH;
		if (mCanvasBmp != null && !mCanvasBmp.isRecycled()) {
			Bitmap tempBmp = null;
			try {
				tempBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				BaseUtils.outLog("DecodeCache", "createStretchBitmap, OutOfMemoryError!");
				tempBmp = null;
			}
			if (tempBmp != null) {
				Canvas canvas = new Canvas(tempBmp);
				RectF dst = new RectF(0, 0, mBmpWidth, mBmpHeight);
				// A null source rect scales the whole old bitmap to fill dst.
				canvas.drawBitmap(mCanvasBmp, null, dst, null);
				mCanvasBmp.recycle();
				mCanvasBmp = tempBmp;
			}
		} else {
			try {
				mCanvasBmp = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				BaseUtils.outLog("PaintView onSizeChanged", "OutOfMemoryError");
			}
		}
		
		if (mCanvasBmp != null && (!mCanvasBmp.isRecycled())) {
			mCanvas = new Canvas(mCanvasBmp);
		} else {
			return;
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	int count = 0;
	
	/**
	 * Draws the bitmap through mCanvasMatrix, then cursors on top of it: eraser circles and
	 * two-ring laser dots for remote participants whose touch is down, then the local cursor.
	 * Cursors are never drawn into the bitmap, so each one disappears as soon as a frame stops
	 * drawing it.
	 */
	@Override
	protected void onDraw(Canvas c) {
		Paint painter = new Paint(mPaint);
		if (mCanvasBmp != null && (!mCanvasBmp.isRecycled())) {
			c.drawBitmap(mCanvasBmp, mCanvasMatrix, mBmpPaint);
		}
		// draw the eraser and laser cursors of the remote users
		if (mMode != BasePaintView.MODE_NONE || mUserPath.size() > 0) {
			for (UserPath userPath : mUserPath) {
				int len = userPath.mPathList.size();
				if (userPath.mode == BasePaintView.MODE_ERASER_NORMAL && userPath.bTouchDown) {
					float x = userPath.mX;
					float y = userPath.mY;
					// Eraser positions are stored in bitmap space, so they are multiplied back by
					// mCanvasRatio here. Laser positions are stored undivided, because the start
					// and move handlers skip the ratio for MODE_LASER.
					if (mCanvasRatio != 1.0) {
						x *= mCanvasRatio;
						y *= mCanvasRatio;
					}
					// mUserPaint exists here because an eraser touch-down creates a path and with
					// it the shared paint. Its width is that of whichever participant drew last.
					c.drawCircle(x, y, mUserPaint.getStrokeWidth() / 2, mEraserPaint);
				} else if(userPath.mode == BasePaintView.MODE_LASER && userPath.bTouchDown) {
					 // The outer ring is half the laser size with a fainter alpha and the inner
					 // ring a quarter size and more opaque. This overrides the colour set by
					 // setLaserColor.
					 mLaserPaint.setColor(0x66FF0000); //transparency red
					 c.drawOval(new RectF(userPath.mX - mLaserBitmapWidth / 2,
							 		userPath.mY - mLaserBitmapHeight / 2,
							 		userPath.mX + mLaserBitmapWidth / 2,
							 		userPath.mY + mLaserBitmapHeight / 2), mLaserPaint);
					 mLaserPaint.setColor(0xAAFF0000);
					 c.drawOval(new RectF(userPath.mX - mLaserBitmapWidth / 4,
							 		userPath.mY - mLaserBitmapHeight / 4,
							 		userPath.mX + mLaserBitmapWidth / 4,
							 		userPath.mY + mLaserBitmapHeight / 4), mLaserPaint);
				}
			}
		}
		
		if (mMode == MODE_ERASER_NORMAL && mIsTouchDown) {
			// The local eraser circle uses mPaint's width, which setDrawMode set to the eraser
			// width.
			c.drawCircle(mX, mY, mPaint.getStrokeWidth() / 2, mEraserPaint);
		} else if (mMode == MODE_LASER && mIsTouchDown) {
			mLaserPaint.setColor(0x66FF0000); //transparency red
			 c.drawOval(new RectF(mX - mLaserBitmapWidth / 2,
					 		mY - mLaserBitmapHeight / 2,
					 		mX + mLaserBitmapWidth / 2, 
					 		mY + mLaserBitmapHeight / 2),
					 		mLaserPaint);
			 mLaserPaint.setColor(0xAAFF0000);
			 c.drawOval(new RectF(mX - mLaserBitmapWidth / 4,
					 		mY - mLaserBitmapHeight / 4, 
					 		mX + mLaserBitmapWidth / 4,
					 		mY + mLaserBitmapHeight / 4),
					 		mLaserPaint);
		}
	}
	
	/**
	 * Removes only the first entry with that ip and breaks at once, so the shrinking list is never
	 * indexed past its end. That participant's strokes stay in the bitmap until the next rebuild.
	 */
	public void removeUserPaint(String IP) {
		int count = mUserPath.size();
		for(int i=0; i<count; i++) {
			UserPath userPath = mUserPath.get(i);
			if (userPath.ip != null && userPath.ip.equals(IP)) {
				mUserPath.remove(i);
				invalidate();
				break;
			}
		}
	}
	
	/**
	 * Handles a batch of remote points. Each point is rewritten in place from the sender's
	 * coordinates to view coordinates (scale of mParentOriginMatrix plus the mParentRect offset,
	 * truncated to short), then routed to the matching UserPath or a new one. MODE_ERASER_ALL
	 * skips the conversion and, for a known ip, clears that participant's strokes and rebuilds the
	 * bitmap.
	 */
	public void userTouchEvent(WBPointListInfo pointListInfo, int pageIndex) {
		if (pointListInfo != null && pointListInfo.mPointList != null) {
			if (pointListInfo.mode != BasePaintView.MODE_ERASER_ALL) {
				for(int i=0; i<pointListInfo.mPointList.size(); i++) {
					float x = pointListInfo.mPointList.get(i).x;
					float y = pointListInfo.mPointList.get(i).y;
					if (mParentRect != null) {
						// Example: x 100.4 with scale 1.5 and left 20 gives 170.6, and the short
						// cast keeps 170.
						x = (short) (x * BaseUtils.getScale(mParentOriginMatrix) + mParentRect.left);
						y = (short) (y * BaseUtils.getScale(mParentOriginMatrix) + mParentRect.top);
					} else {
						x = (short) (x * BaseUtils.getScale(mParentOriginMatrix));
						y = (short) (y * BaseUtils.getScale(mParentOriginMatrix));
					}
					
					pointListInfo.mPointList.get(i).x = x;
					pointListInfo.mPointList.get(i).y = y;
				}
			}
			mUserTouchPageIndex = pageIndex;
			UserPath matchedUserPath = null;
			for (UserPath userPath : mUserPath) {
				// An entry with a null ip matches any sender, and the first match wins.
				if (!(userPath.ip == null || userPath.ip.equals(pointListInfo.ip))) {
					continue;
				}
				matchedUserPath = userPath;
				break;
			}
			// A new participant starts with an empty list, and its first batch goes to
			// user_touch_move, which starts a path if none exists. A MODE_ERASER_ALL batch from an
			// unknown ip also ends here and only registers the participant.
			if (matchedUserPath == null) {
				matchedUserPath = new UserPath();
				matchedUserPath.ip = pointListInfo.ip;
				matchedUserPath.mPathList = new ArrayList<WBPath>();
				matchedUserPath.mode = pointListInfo.mode;
				matchedUserPath.color = pointListInfo.color;
				matchedUserPath.width = pointListInfo.width;
				mUserPath.add(matchedUserPath);
				
				user_touch_move(matchedUserPath, pointListInfo.mPointList);
				invalidate();
			} else {
				if (pointListInfo.mode != BasePaintView.MODE_ERASER_ALL) {
					// Guards against an entry whose list was never created.
					if (matchedUserPath.mPathList == null) {
						matchedUserPath.mPathList = new ArrayList<WBPath>();
					}
					matchedUserPath.ip = pointListInfo.ip;
					matchedUserPath.mode = pointListInfo.mode;
					matchedUserPath.color = pointListInfo.color;
					matchedUserPath.width = pointListInfo.width;
					user_touch_move(matchedUserPath, pointListInfo.mPointList);
					invalidate();
				} else {
					matchedUserPath.mPathList.clear();
					reDrawAfterPathShowChange();
					invalidate();
				}
			}			
			
		}
	}
	
	/**
	 * Single-event variant: converts one point the same way, updates the matching participant's
	 * settings and dispatches by MotionEvent action through postUserTouchEvent. An unknown ip
	 * first gets a new UserPath.
	 */
	public void userTouchEvent(WBPathInfo pathInfo, int pageIndex) {
		if (pathInfo != null) {
			if (pathInfo.mode != BasePaintView.MODE_ERASER_ALL) {
				if (mParentRect != null) {
					pathInfo.x = (short) (((float)pathInfo.x) * BaseUtils.getScale(mParentOriginMatrix) + mParentRect.left);
					pathInfo.y = (short) (((float)pathInfo.y) * BaseUtils.getScale(mParentOriginMatrix) + mParentRect.top);
				} else {
					pathInfo.x = (short) (((float)pathInfo.x) * BaseUtils.getScale(mParentOriginMatrix));
					pathInfo.y = (short) (((float)pathInfo.y) * BaseUtils.getScale(mParentOriginMatrix));
				}
			}

			boolean bFind = false;
			for (UserPath userPath : mUserPath) {
				if (!(userPath.ip == null || userPath.ip.equals(pathInfo.ip))) {
					continue;
				}
				bFind = true;
				if (pathInfo.mode != BasePaintView.MODE_ERASER_ALL) {
					if (userPath.mPathList == null) {
						userPath.mPathList = new ArrayList<WBPath>();
					}
					userPath.ip = pathInfo.ip;
					userPath.mode = pathInfo.mode;
					userPath.color = pathInfo.color;
					userPath.width = pathInfo.width;
					postUserTouchEvent(userPath, pathInfo.action, pathInfo.x, pathInfo.y, pageIndex);
				} else {
					// Clearing here also rebuilds the bitmap so the erased strokes disappear.
					userPath.mPathList.clear();
					reDrawAfterPathShowChange();
					invalidate();
				}
				break;
			}
			
			if (!bFind) {
				UserPath userPath = new UserPath();
				userPath.ip = pathInfo.ip;
				userPath.mPathList = new ArrayList<WBPath>();
				userPath.mode = pathInfo.mode;
				userPath.color = pathInfo.color;
				userPath.width = pathInfo.width;
				mUserPath.add(userPath);
				
				int drawMode = userPath.mode;
				
				postUserTouchEvent(userPath, pathInfo.action, pathInfo.x, pathInfo.y, pageIndex);
			}
		}
	}
	/**
	 * Actions other than down, move and up are ignored, with no redraw.
	 */
	public void postUserTouchEvent(UserPath path, int eventMode, float x, float y, int pageIndex) {
        switch (eventMode) {
        case MotionEvent.ACTION_DOWN:
        	user_touch_start(path, x, y, pageIndex);
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
        	user_touch_move(path, x, y);
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        	user_touch_up(path);
            invalidate();
            break;
        }

	}
	
	/**
	 * For line, curve and normal eraser modes, the point is divided by mCanvasRatio. A WBPath is
	 * created if the participant has none, stamped with page index, mode, colour and
	 * density-scaled width, and added to their list; an already open path just gets a new moveTo.
	 * The current path is then drawn into mCanvas.
	 */
	protected void user_touch_start(UserPath userPath,  float x, float y, int pageIndex) {
		int drawMode = userPath.mode;
		
		userPath.bTouchDown = true;
		if (drawMode == BasePaintView.MODE_DRAW_LINE || drawMode == BasePaintView.MODE_DRAW_CURVE || drawMode == BasePaintView.MODE_ERASER_NORMAL) {
			if (mCanvasRatio != 1.0) {
				x /= mCanvasRatio;
				y /= mCanvasRatio;
			}
			
			if (userPath.mPath == null) {
				userPath.mPath = new WBPath();
				userPath.mPath.mIndex = pageIndex;
				userPath.mPath.mMode = userPath.mode;
				userPath.mPath.mColor = userPath.color;
				// Width 4 at density 2.5 gives 10.5f, stored as 10.
				userPath.mPath.mWidth = (int) (((float) userPath.width) * getDensity() + 0.5f);
				userPath.mPathList.add(userPath.mPath);
				userPath.mPath.reset();
			}
			userPath.mPath.moveTo(x, y);
			
			if (userPath.mode == BasePaintView.MODE_DRAW_LINE) {
				userPath.mDrawLineStartX = x;
				userPath.mDrawLineStartY = y;
			}
		}
		
		// Points in laser and other modes are kept raw, without the ratio division.
		userPath.mX = x;
		userPath.mY = y;
		
		if (userPath.mPath != null) {
			if (mUserPaint == null) {
				mUserPaint = new Paint();
				mUserPaint.setAntiAlias(true);
				mUserPaint.setDither(true);
				mUserPaint.setStyle(Paint.Style.STROKE);
				mUserPaint.setStrokeJoin(Paint.Join.ROUND);
				mUserPaint.setStrokeCap(Paint.Cap.ROUND);	
			}
			mUserPaint.setColor(userPath.mPath.mColor);
			mUserPaint.setStrokeWidth(userPath.mPath.mWidth);
			// The xfermode is applied before this draw, so it matches this path's mode.
			setPaintMode(mUserPaint, userPath.mPath.mMode);
			if (mCanvas != null && userPath.mPath != null) {
				mCanvas.drawPath(userPath.mPath, mUserPaint);
			}
		}
	}
	
	/**
	 * Extends a remote stroke with a batch of points. Unlike the single-point variant it applies
	 * no distance tolerance, so every point adds a segment. The path is drawn into mCanvas once,
	 * after the whole batch.
	 */
	protected void user_touch_move(UserPath userPath, List<PointF> pointList) {
		if (userPath == null || pointList == null || (pointList.size() == 0)) {
			return;
		}
		int i;
		for(i=0; i<pointList.size(); i++) {
			float x = pointList.get(i).x;
			float y = pointList.get(i).y;
			if (userPath.mode != BasePaintView.MODE_LASER) {
				if (mCanvasRatio != 1.0) {
					x /= mCanvasRatio;
					y /= mCanvasRatio;
				}
				
				if (userPath.mPath == null) {
					// Raw coordinates are passed because user_touch_start divides by the ratio
					// itself.
					user_touch_start(userPath, pointList.get(i).x, pointList.get(i).y, mUserTouchPageIndex);
				}
				
				if (userPath.mode == BasePaintView.MODE_DRAW_CURVE || userPath.mode == BasePaintView.MODE_ERASER_NORMAL) {
					// Example: previous point (10, 10) and new point (20, 30) add a curve
					// controlled by (10, 10) that ends at the midpoint (15, 20), which smooths
					// corners between samples.
					userPath.mPath.quadTo(userPath.mX, userPath.mY, (x + userPath.mX)/2, (y + userPath.mY)/2);
				} else if (userPath.mode == BasePaintView.MODE_DRAW_LINE) {
					userPath.mPath.reset();
					userPath.mPath.moveTo(userPath.mDrawLineStartX, userPath.mDrawLineStartY);
					userPath.mPath.lineTo(x, y);
				}
			}
		
			userPath.mX = x;
			userPath.mY = y;
		}
		
		if (userPath.mPath != null) {
			// mUserPaint is shared, so it is set to this path's colour, width and mode before
			// each draw.
			if (mUserPaint == null) { 
				mUserPaint = new Paint();
				mUserPaint.setAntiAlias(true);
				mUserPaint.setDither(true);
				mUserPaint.setStyle(Paint.Style.STROKE);
				mUserPaint.setStrokeJoin(Paint.Join.ROUND);
				mUserPaint.setStrokeCap(Paint.Cap.ROUND);
			}
			mUserPaint.setColor(userPath.mPath.mColor);
			mUserPaint.setStrokeWidth(userPath.mPath.mWidth);
			setPaintMode(mUserPaint, userPath.mPath.mMode);
			if (mCanvas != null) {
				mCanvas.drawPath(userPath.mPath, mUserPaint);
			}
		}
	}
	
	/**
	 * Only the single-point path applies TOUCH_TOLERANCE. mX/mY stay put when a step is
	 * skipped, so small steps add up until they reach the tolerance.
	 */
	protected void user_touch_move(UserPath userPath, float x, float y) {
		if (userPath.mode != BasePaintView.MODE_LASER) {
			if (mCanvasRatio != 1.0) {
				x /= mCanvasRatio;
				y /= mCanvasRatio;
			}
			
			if (userPath.mPath == null) {
				// Multiplying by mCanvasRatio undoes the division above, since user_touch_start
				// divides again. The page index passed here is 0.
				user_touch_start(userPath, x * mCanvasRatio, y * mCanvasRatio, 0);
			}
			
			if (userPath.mode == BasePaintView.MODE_DRAW_CURVE || userPath.mode == BasePaintView.MODE_ERASER_NORMAL) {
				float dx = Math.abs(x - userPath.mX);
				float dy = Math.abs(y - userPath.mY);
				
				
				// Example: last point (50, 50) and new point (52, 53) give dx 2 and dy 3, both
				// below 4, so the point is dropped and the return also skips the redraw.
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					userPath.mPath.quadTo(userPath.mX, userPath.mY, (x + userPath.mX)/2, (y + userPath.mY)/2);
				} else {
					return;
				}
				
			} else if (userPath.mode == BasePaintView.MODE_DRAW_LINE) {
				userPath.mPath.reset();
				userPath.mPath.moveTo(userPath.mDrawLineStartX, userPath.mDrawLineStartY);
				userPath.mPath.lineTo(x, y);
			}
		
		}
		
		userPath.mX = x;
		userPath.mY = y;
		
		if (userPath.mPath != null) {
			if (mUserPaint == null) { 
				mUserPaint = new Paint();
				mUserPaint.setAntiAlias(true);
				mUserPaint.setDither(true);
				mUserPaint.setStyle(Paint.Style.STROKE);
				mUserPaint.setStrokeJoin(Paint.Join.ROUND);
				mUserPaint.setStrokeCap(Paint.Cap.ROUND);
			}
			mUserPaint.setColor(userPath.mPath.mColor);
			mUserPaint.setStrokeWidth(userPath.mPath.mWidth);
			setPaintMode(mUserPaint, userPath.mPath.mMode);
			if (mCanvas != null && userPath.mPath != null) {
				mCanvas.drawPath(userPath.mPath, mUserPaint);
			}
		}
	}
	
	
	/**
	 * Nulling mPath makes the next touch-down create a new WBPath; the finished one stays in the
	 * participant's list for rebuilds.
	 */
	protected void user_touch_up(UserPath userPath) {
		userPath.bTouchDown = false;
		
		if (userPath.mPath != null && (userPath.mode == MODE_DRAW_LINE || userPath.mode == MODE_DRAW_CURVE || userPath.mode == MODE_ERASER_NORMAL)) {
			userPath.mPath = null;
		}
	}
	
	/**
	 * Returns the shared mDisplayMatrix, recomposed on each call as base, then parent, then canvas
	 * matrix, so a caller that keeps the reference sees it change on the next call.
	 */
	public Matrix getPaintViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mParentMatrix);
		mDisplayMatrix.postConcat(mCanvasMatrix);
		return mDisplayMatrix;
	}
}
