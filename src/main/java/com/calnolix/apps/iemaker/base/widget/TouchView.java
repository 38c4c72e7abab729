/*
 * Shows a page background, either a bitmap or a blank page of a given size, in an ImageView and
 * lays a PaintView over it. The user can pinch-zoom and pan both layers together: the display
 * matrix is the base matrix followed by the user's pan and zoom, and dispatchDraw applies it to
 * every child. When layout is known, getBitmapRect fits the page into the view (letterboxed to an
 * optional reference aspect) and builds the origin matrix that maps page coordinates to view
 * pixels. dispatchTouchEvent either passes one-finger events to the paint layer or drives zoom and
 * pan, clamps the zoom to 1–3, pushes the matrix to the PaintView and reports it through sendZoom.
 * The transform helpers convert points between page, fitted-rect and zoomed-screen coordinates.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.record.Recorder;

// almost all the code should be called at UI context.
@SuppressLint({"NewApi", "NewApi"})
public class TouchView extends RelativeLayout {

    // Background layer; it is added before the PaintView, so it is drawn underneath it.
    private ImageView mImageView = null;

    // Set on a down event only when the view is zoomed in past 1; cleared on ACTION_UP after the
    // final zoom report.
    private boolean isPan = false; // 是否可拖动
    // Set when a second finger goes down and cleared only at ACTION_UP, so lifting one of two
    // fingers keeps the gesture in zoom handling.
    private boolean isZoom = false; // 是否缩放
    // Reference point for pan deltas; during a two-finger gesture it holds the fingers' midpoint
    // rather than a single finger.
    float mLastMotionX, mLastMotionY; // 上一次Touch的位置
    // Finger spacing at the last applied scale step; it is updated only when a step is taken, so
    // small changes add up until they pass the 10 px dead band.
    private float oldDist; // Touch到两指距离
    // Pivot for pinch scaling, captured when the second finger goes down; it is reused by the
    // clamp on pointer-up and by endZoom.
    private PointF midPoint = new PointF(); // 双指中心点

    // matrix used to realize zoom and pan.
    protected Matrix mBaseMatrix = new Matrix();
    // Holds only the user's pan and zoom; it is reset to the base matrix whenever a new background
    // or page size is set.
    private Matrix mSuppMatrix = new Matrix();

    // the real matrix to player image, equals mBaseMatrix*mSuppMatrix
    private final Matrix mDisplayMatrix = new Matrix();

    // original matrix, mapt out bitmap rect to screen rect, no external (pan & zoom) operations. 
    private Matrix mBitmapOriginMatrix = new Matrix();

    // Scratch buffer shared by every getValue call, so each call overwrites the previous contents.
    private final float[] mMatrixValues = new float[9];

    // Fed every event in dispatchTouchEvent; only its single-tap callback does anything.
    private GestureDetector gd = null;
    private Context mContext = null;
    private int mPage = -1;

    // the real logical page position and size, using at zoom.
    private Bitmap mBitmap = null;
    // Size of a blank page, used when there is no bitmap; zero means no page size is set.
    private int mPageWidth = 0;
    private int mPageHeight = 0;

    // the real area that the image player at, in the page coordinate.
    private RectF mBitmapRect = null;

    // Becomes true at the first onLayout; before then getWidth/getHeight are not usable, so the
    // rect computation is deferred to onLayout.
    private boolean mbLayoutOK = false;
    private PaintView mPaintView = null;
    // True for any non-zero draw mode; while no pinch is in progress, it lets one-finger events
    // reach the PaintView instead of panning.
    private boolean mbPaint = false;

    private MyShareManager mShareManager = null;
    private Handler mHandler = null;

    private boolean mbVideoPlaying = false;
    // Created hidden, and hidden again whenever a second finger goes down.
    private ImageView mForgroundImage = null;

    // if the set background image is not 1:1 in original size (the image maybe malloc failed for OOM ),
    // we need to zoom the display matrix in the decoded size.
    private float mBitmapDecodeRatio = 1.0f;

    public TouchView(Context context) {
        this(context, null);
    }

    // Builds the two MATCH_PARENT layers in order, image first and paint second, so strokes draw
    // above the background.
    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        gd = new GestureDetector(context, new MyGestureListener());

        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        mImageView = new ImageView(context);

        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, lp);

        mForgroundImage = new ImageView(context);
        mForgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mForgroundImage.setVisibility(View.GONE);

        if (mPaintView != null) {
            mPaintView.clearCanvas(false);
        }

        mPaintView = new PaintView(mContext);
        addView(mPaintView, lp);

        if (mRecorder != null) {
            mPaintView.setRecorder(mRecorder);
        }

        if (mShareManager != null) {
            mPaintView.setShareManaget(mShareManager);
        }
    }

    // ///////////////////////////初始化以及相关设置/////////////////////////////////

    private Bitmap getDisplayBitmap(RectF rect) {
        // Copies the part of mBitmap under rect, in bitmap pixels, into a new ARGB_8888 bitmap of
        // the same size; it returns null if the allocation throws OutOfMemoryError, and mBitmap
        // must be non-null.
        Bitmap tbp = null;

        try {
            // Width and height are truncated to int, so a 100.9-wide rect yields a 100-pixel
            // bitmap.
            tbp = Bitmap.createBitmap((int) rect.width(),
                    (int) rect.height(), Bitmap.Config.ARGB_8888);
        } catch (java.lang.OutOfMemoryError e) {
            tbp = null;
        }

        if (tbp != null) {
            Canvas c = new Canvas(tbp);
            Rect _rect1 = new Rect((int) rect.left, (int) rect.top,
                    (int) rect.right, (int) rect.bottom);
            RectF rect1 = new RectF(0, 0, rect.width(), rect.height());
            c.drawBitmap(mBitmap, _rect1, rect1, null);
        }

        return tbp;
    }

    // Current total zoom: it reads the X scale of the freshly rebuilt display matrix (base
    // followed by supp).
    private float getRatio() {
        RectF rect1 = null;
        Matrix m = getImageViewMatrix();

        rect1 = new RectF(0, 0, super.getWidth(), super.getHeight());
        m.mapRect(rect1);
        return getScale(m);
    }

    // A null matrix counts as zoom 1; otherwise the scale comes from BaseUtils.getScale.
    private float getRatio(Matrix matrix) {
        float retV = 1.0f;

        if (matrix == null) {
            retV = 1.0f;
        } else {
            RectF rect1 = new RectF(0, 0, super.getWidth(), super.getHeight());
            matrix.mapRect(rect1);
            retV = BaseUtils.getScale(matrix);
        }

        return retV;
    }

    // Reads only the X scale entry. This equals the zoom only while scaling stays uniform, which
    // every postScale in this class keeps.
    private float getScale(Matrix matrix) {
        return getValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * @param event 计算出双指中心点
     */
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers, so the event must carry at least two pointers.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 平移
    private void postTranslate(float x, float y) {
        mSuppMatrix.postTranslate(x, y);
    }

    /**
     * @param event 两点距离
     */
    private float spacing(MotionEvent event) {
        // Euclidean distance between the first two pointers; for example (0,0) and (30,40) give
        // 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    // Scales relative to the current supp scale so the result lands on the requested absolute
    // value; for example, supp at 2 and target 3 gives a post-scale of 1.5 about the centre.
    private void zoomTo(float scale, float centerX, float centerY) {
        final float deltaScale = scale
                / BaseUtils.getScale(mSuppMatrix);

        mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);

        // Re-clamps after scaling and then syncs the PaintView, so the strokes follow the
        // background.
        center(true, true);

        if (mPaintView != null) {
            mPaintView.parentSetMatrix(this.getImageViewMatrix());
        }

        invalidate();
    }

    /**
     * Centers the image in the view. Limits the pan so the image covers the
     * view as much as possible.
     * 
     * @param horizontal
     *            如果None，水平位置中心化必须为true，否则为false。
     * @param vertical
     *            如果None，垂直位置中心化必须为true，否则为false。
     */
    public void center(boolean horizontal, boolean vertical) {
        // Maps the view's bounds through the display matrix to get where the zoomed content sits
        // on screen.
        final Matrix m = getImageViewMatrix();

        RectF rect = new RectF(0, 0, super.getWidth(), super.getHeight());

        m.mapRect(rect);

        final float height = rect.height();
        final float width = rect.width();

        float deltaX = 0, deltaY = 0;

        // Content shorter than the view is centred; otherwise a gap at the top or bottom is
        // closed. For example, with a view 1000 tall, content 2000 tall and top at 100, deltaY is
        // -100.
        if (vertical) {
            int viewHeight = super.getHeight();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = super.getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int viewWidth = super.getWidth();
            if (width < viewWidth) {
                // For example, content 500 wide in a 1000-wide view with left at 100 gives deltaX
                // = 250 - 100 = 150, which centres it.
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        // Only adjusts mSuppMatrix and does not invalidate; callers redraw themselves.
        postTranslate(deltaX, deltaY);
    }

    // 重置缩放
    public void clearZoom() {
        // All three matrices are reset to the base, so any pan and zoom are lost; the origin
        // matrix is then rebuilt from the current bitmap or page size, if there is one.
        mDisplayMatrix.set(mBaseMatrix);
        mSuppMatrix.set(mBaseMatrix);
        mBitmapOriginMatrix.set(mBaseMatrix);
        if (mbLayoutOK && mBitmap != null) {
            getBitmapRect(mBitmap, mReferencePageWidth, mRefetencePageHeight);
        } else if (mbLayoutOK && mPageWidth > 0 && mPageHeight > 0) {
            getBitmapRect(mPageWidth, mPageHeight, mReferencePageWidth, mRefetencePageHeight);
        }
        
        // The paint layer's canvas ratio returns to 1 along with the zoom.
        setCanvasRatio(1.0f);

        if (mPaintView != null) {
            mPaintView.parentSetMatrix(this.getImageViewMatrix());
        }
        
        invalidate();
    }

    public void destroy() {
        // Children are removed, but mImageView and mPaintView stay referenced, so the teardown
        // below still reaches them.
        this.removeAllViews();
        mBitmapDecodeRatio = 1.0f;
        mSuppMatrix.set(mBaseMatrix);
        mBitmap = null;
        mPageWidth = 0;
        mPageHeight = 0;
        
        // The bitmap must be read before the ImageView is cleared, because afterwards its drawable
        // is gone.
        Bitmap bitmap = getImageBitmap();
        if(mImageView != null) {
            mImageView.setImageBitmap(null);
        }
        
        // The ImageView drops the bitmap before it is recycled, so the view never holds a recycled
        // bitmap.
        if(bitmap != null) {
            if( !bitmap.isRecycled() ) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        
        if (mPaintView != null) {
            mPaintView.destroy();
        }

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {  
    	// Every child is drawn through the zoom/pan matrix. Only drawing is affected, so touch
    	// coordinates reaching children are not transformed; the PaintView gets the matrix
    	// separately through parentSetMatrix.
    	canvas.concat(getImageViewMatrix());  
        super.dispatchDraw(canvas); 
    }

    // ///////////////////////////触摸事件//////////////////////////////

    private boolean mbTouchable = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean retV = true;
        
        // With touch disabled, events go straight to the children, with no tap detection, zoom or
        // pan.
        if(mbTouchable == false) {
            return super.dispatchTouchEvent(ev);
        }
        
        // The detector sees every event first, so a single tap reaches the click listener in both
        // paint and zoom modes.
        gd.onTouchEvent(ev); // 交给GestureDetector处理

        float x = ev.getX();
        float y = ev.getY();

        // Masking removes the pointer index, so the second-finger down and up events match their
        // constants.
        int _evt = ev.getAction() & MotionEvent.ACTION_MASK;

        // In paint mode a one-finger gesture belongs to the PaintView. A second finger switches to
        // zoom handling, and isZoom keeps it there until all fingers lift.
        if (mbPaint == true && !isZoom && _evt != MotionEvent.ACTION_POINTER_DOWN) {
            retV = super.dispatchTouchEvent(ev);
        } else {
            boolean bConsumed = false;

            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;
                // Panning is enabled only when zoomed in; at zoom 1 the content already fits.
                if (getRatio() > 1.0f) {
                    isPan = true;
                }
                // The down handler is asked only at zoom exactly 1; when zoomed, the down event is
                // consumed so children don't start a stroke.
                if (mDownEventHandle != null) {
                    if (getRatio() == 1.0f) {
                        bConsumed = mDownEventHandle.onDownEvent(x, y);
                    } else {
                        bConsumed = true;
                    }
                } else {
                    bConsumed = true;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Baseline spacing and pivot for this pinch.
                oldDist = spacing(ev);
                midPoint(midPoint, ev);
                isZoom = true;

                if (getRatio() > 1.0f) {
                    isPan = true;
                }

                // From here on, pan deltas compare midpoints rather than single fingers.
                mLastMotionX = midPoint.x;
                mLastMotionY = midPoint.y;

                if (mForgroundImage != null) {
                    mForgroundImage.setVisibility(View.GONE);
                }

                bConsumed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (isZoom) {
                    int pointerCount = ev.getPointerCount();
                    if (pointerCount > 1) {
                        float newDist = spacing(ev);
                        midPoint(tempMidPoint, ev);

                        // Outside a 10 px dead band the spacing change becomes a scale step;
                        // inside it the move pans by the midpoint shift. For example, oldDist 200
                        // and newDist 230 scale by 1.15 about the pinch-start midpoint.
                        if ((newDist > oldDist + 10)
                                || (newDist + 10 < oldDist)) {
                            float _ratio = newDist / oldDist;
                            mSuppMatrix.postScale(_ratio, _ratio,
                                    midPoint.x, midPoint.y);
                            center(true, true);
                            invalidate();
                            oldDist = newDist;
                        } else {
                            float tranX = tempMidPoint.x - mLastMotionX;
                            float tranY = tempMidPoint.y - mLastMotionY;
                            panBy(tranX, tranY);
                            center(true, true);
                        }

                        // Tracks the midpoint after either branch, so the next pan delta is
                        // measured from here.
                        mLastMotionX = tempMidPoint.x;
                        mLastMotionY = tempMidPoint.y;
                    }
                } else if (isPan) {
                    // One-finger pan when zoomed in, clamped by center after each step.
                    float tranX = x - mLastMotionX;
                    float tranY = y - mLastMotionY;
                    panBy(tranX, tranY);
                    center(true, true);
                    mLastMotionX = x;
                    mLastMotionY = y;
                } else {
                    mLastMotionX = x;
                    mLastMotionY = y;
                }

                // Synced after every move, including moves that changed nothing.
                if (mPaintView != null) {
                    mPaintView.parentSetMatrix(this.getImageViewMatrix());
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                // Clamps zoom to [1,3] when a finger lifts. A ratio of 4 gives a post-scale of
                // 0.75, bringing it back to 3; a ratio of 0.8 gives 1.25, bringing it back to 1.
                float _ratio = getRatio();
                if (_ratio > 3.0f) {
                    _ratio = 3.0f / _ratio;
                    mSuppMatrix.postScale(_ratio, _ratio,
                            midPoint.x, midPoint.y);
                    center(true, true);
                    invalidate();
                } else if (_ratio < 1.0f) {
                    _ratio = 1.0f / _ratio;
                    mSuppMatrix.postScale(_ratio, _ratio,
                            midPoint.x, midPoint.y);
                    center(true, true);
                    invalidate();
                }

                if (mPaintView != null) {
                    mPaintView.parentSetMatrix(this.getImageViewMatrix());
                }
                
                // Reported on every pointer-up, even when the zoom did not change.
                sendZoom();

                break;
            }

            case MotionEvent.ACTION_UP: {
                getRatio();
                isZoom = false;
                // A pan gesture reports its final position once, at lift.
                if (isPan) {
                    sendZoom();
                    isPan = false;
                }
                break;
            }

            default:
                break;
            }

            // Only a down event ever sets bConsumed, so moves and ups reach the children whenever
            // no pinch is in progress; during a pinch they stay here and return true.
            if (bConsumed == false) {
                if (!isZoom) {
                    retV = super.dispatchTouchEvent(ev);
                }
            } else {
                retV = true;
            }
        }

        return retV;
    }

    /** 返回原始缩放 */
    public void endZoom() {
        // Undoes the zoom about the last pinch midpoint; for example, a ratio of 2 gives a
        // post-scale of 0.5. It does not invalidate itself.
        float ratio = getRatio();
        if(ratio != 1.0f) {
            ratio = 1/ratio;
            mSuppMatrix.postScale(ratio, ratio, midPoint.x, midPoint.y);
            center(true, true);        
            if (mPaintView != null) {
                mPaintView.parentSetMatrix(this.getImageViewMatrix());
            }
            sendZoom();
        }
    }

    // View pixels per page unit, taken from the fitted-page mapping without user zoom.
    public float getBitmapOriginScale() {
        return BaseUtils.getScale(mBitmapOriginMatrix);
    }

    public RectF getBitmapRect() {
        // Returns the field itself; it stays null until onLayout or a getBitmapRect call assigns
        // it.
        return mBitmapRect;
    }

    /**
     * 
     * @param width
     *            图片的宽度
     * @param height
     *            图片的高度
     * @param ratioWidth
     *            指定外框的宽度
     * @param ratioHeight
     *            指定外框的高度
     */
    public void getBitmapRect(int width, int height, float ratioWidth,
            float ratioHeight) {
        // A zero dimension leaves the rect, padding and origin matrix unchanged.
        if (width == 0 || height == 0) {
            return;
        }

        // Uses the view's size, so it only gives sensible results after layout; the internal
        // callers check mbLayoutOK first.
        float lReferenceWidth = this.getWidth();
        float lReferenceHeight = this.getHeight();

        float ratio = lReferenceWidth / lReferenceHeight;
        float ratioReference = ratio;
        if (ratioWidth > 0 && ratioHeight > 0) {
            ratioReference = ratioWidth / ratioHeight;
        }

        float deltaWidth = 0;
        float deltaHeight = 0;
        // Letterboxes the view to the reference aspect. For example, a 1000x800 view (1.25) with a
        // 1600x900 reference (1.78) gets height 562.5 and bands of 118.75 at the top and bottom.
        if (ratioReference != ratio) {
            if (ratioReference > ratio) {
                float newHeight = lReferenceWidth / ratioReference;
                deltaHeight = Math.abs(lReferenceHeight - newHeight) / 2;
                lReferenceHeight = newHeight;
            } else {
                float newWidth = lReferenceHeight * ratioReference;
                deltaWidth = Math.abs(lReferenceWidth - newWidth) / 2;
                lReferenceWidth = newWidth;
            }

            if(mImageView != null) {
                // The same bands become ImageView padding, so FIT_CENTER places the background in
                // the same area as the rect; the padding is truncated to int.
                mImageView.setPadding((int) deltaWidth, (int) deltaHeight,
                        (int) deltaWidth, (int) deltaHeight);
            }
        } else {
            if(mImageView != null) {
                mImageView.setPadding(0, 0, 0, 0);
            }
        }

        // Fits the page inside the letterboxed area. For example, a 4:3 page in 1000x562.5 takes
        // the else branch: width 750, side bands of 125, left edge at 125.
        float ratioBig = (float) width / height;
        if (ratioBig > ratioReference) {
            float decreaseHeight = lReferenceWidth / ratioBig;
            float _deltaHeight = Math.abs(lReferenceHeight - decreaseHeight)
                    / 2;

            mBitmapRect = new RectF(deltaWidth, _deltaHeight + deltaHeight,
                    deltaWidth + lReferenceWidth, deltaHeight + lReferenceHeight
                            - _deltaHeight);

        } else {
            float decreaseWidth = lReferenceHeight * ratioBig;
            float _deltaWidth = (lReferenceWidth - decreaseWidth) / 2;

            mBitmapRect = new RectF(_deltaWidth + deltaWidth, deltaHeight,
                    deltaWidth + lReferenceWidth - _deltaWidth, deltaHeight
                            + lReferenceHeight);
        }

        // scale the origin matrix by the decode ratio.
        float ldRatio = this.mBitmapRect.width() / width 
                * mBitmapDecodeRatio; // decode ratio.
        
        // Rebuilt from the base on each call, so repeated layouts don't compound the scale.
        mBitmapOriginMatrix.set(mBaseMatrix);
        // For example, a 750-wide rect over a 1500-wide page gives 0.5; a decode ratio of 2 would
        // make it 1.0.
        mBitmapOriginMatrix.postScale(ldRatio, ldRatio, 0, 0);
        mBitmapOriginMatrix.postTranslate(mBitmapRect.left, mBitmapRect.top);

        if (mPaintView != null) {
            // The PaintView receives the same mapping, so strokes line up with the page.
            mPaintView.parentSetOriginMatrixAndRect(mBitmapOriginMatrix, mBitmapRect);
        }
    }

    /**
     * 
     * @param bitmap
     *            图片
     * @param ratioWidth
     *            参考宽度
     * @param ratioHeight
     *            参考高度
     */
    public void getBitmapRect(Bitmap bitmap, float ratioWidth,
            float ratioHeight) {
        // Same letterbox and fit as the size-based overload, using the bitmap's pixel size; a null
        // bitmap leaves the state unchanged.
        if (bitmap == null) {
            return;
        }

        float lReferenceWidth = this.getWidth();
        float lReferenceHeight = this.getHeight();

        float ratio = lReferenceWidth / lReferenceHeight;
        float ratioReference = ratio;
        if (ratioWidth > 0 && ratioHeight > 0) {
            ratioReference = ratioWidth / ratioHeight;
        }

        float deltaWidth = 0;
        float deltaHeight = 0;
        if (ratioReference != ratio) {
            if (ratioReference > ratio) {
                float newHeight = lReferenceWidth / ratioReference;
                deltaHeight = Math.abs(lReferenceHeight - newHeight) / 2;
                lReferenceHeight = newHeight;
            } else {
                float newWidth = lReferenceHeight * ratioReference;
                deltaWidth = Math.abs(lReferenceWidth - newWidth) / 2;
                lReferenceWidth = newWidth;
            }

            if(mImageView != null) {
                mImageView.setPadding((int) deltaWidth, (int) deltaHeight,
                        (int) deltaWidth, (int) deltaHeight);
            }
        } else {
            if (mImageView != null) {
                mImageView.setPadding(0, 0, 0, 0);
            }
        }

        // Cast before dividing so the aspect ratio keeps its fraction.
        float ratioBig = (float) bitmap.getWidth() / bitmap.getHeight();
        if (ratioBig > ratioReference) {
            float decreaseHeight = lReferenceWidth / ratioBig;
            float _deltaHeight = Math.abs(lReferenceHeight - decreaseHeight)
                    / 2;

            mBitmapRect = new RectF(deltaWidth, _deltaHeight + deltaHeight,
                    deltaWidth + lReferenceWidth, deltaHeight + lReferenceHeight
                            - _deltaHeight);

        } else {
            float decreaseWidth = lReferenceHeight * ratioBig;
            float _deltaWidth = (lReferenceWidth - decreaseWidth) / 2;

            mBitmapRect = new RectF(_deltaWidth + deltaWidth, deltaHeight,
                    deltaWidth + lReferenceWidth - _deltaWidth, deltaHeight
                            + lReferenceHeight);
        }

        // scale the origin matrix by the decode ratio.
        float ldRatio = this.mBitmapRect.width() / bitmap.getWidth()
                * mBitmapDecodeRatio; // decode ratio.

        mBitmapOriginMatrix.set(mBaseMatrix);
        mBitmapOriginMatrix.postScale(ldRatio, ldRatio, 0, 0);
        mBitmapOriginMatrix.postTranslate(mBitmapRect.left, mBitmapRect.top);

        if (mPaintView != null) {
            mPaintView.parentSetOriginMatrixAndRect(mBitmapOriginMatrix, mBitmapRect);
        }
    }

    /** 获取画笔绘画显示比例。 */
    public float getCanvasRatio() {
        // Reports 1 when there is no paint layer.
        return (mPaintView != null) ? mPaintView.getCanvasRatio() : 1.0f;
    }

    /** 取得图片位于实际显示控件的显示区域 */
    public RectF getCurrentBitmapRect() {
        RectF rectView = null;

        if (mBitmapRect == null) {
            rectView = null;
        } else {
            // Works on a copy, so mapRect leaves mBitmapRect unchanged; the result is the fitted
            // page as currently zoomed and panned on screen.
            rectView = new RectF();
            rectView.set(mBitmapRect);
            Matrix m1 = this.getImageViewMatrix();
            if (m1 != null) {
                m1.mapRect(rectView);
            }
        }

        return rectView;
    }

    /** 取得imageview中的图片。 */
    public Bitmap getImageBitmap() {
        Bitmap bp = null;

        if (mImageView != null) {
            Drawable draw = mImageView.getDrawable();
            if (draw != null) {
                // Any drawable that is not a BitmapDrawable yields null, and then nothing is
                // recycled.
                if (draw instanceof BitmapDrawable) {
                    bp = ((BitmapDrawable) draw).getBitmap();
                }
            }
        }
        return bp;
    }

    /** 获取matrix. */
    public Matrix getImageViewMatrix() {
        // Rebuilt on every call into the shared mDisplayMatrix. Callers receive the field itself,
        // which the next call overwrites.
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);

        return mDisplayMatrix;
    }

    /** 获取画笔，设置画笔为可操作。 */
    public PaintView getPaintView() {
        PaintView pv = null;

        if (mPaintView != null) {
            pv = mPaintView;
        }
        return pv;
    }

    public float getValue(Matrix matrix, int whichValue) {
        // Copies all nine entries into the shared buffer and returns the one asked for.
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /** 判断当前View是否已经布局完毕 */
    public boolean isAlreadyLayout() {
    	return mbLayoutOK;
    }

    // 画笔层置顶
    public void onAddNewChild() {
        if (mPaintView != null) {
            // Keeps the paint layer above children added after it.
            mPaintView.bringToFront();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so size changes refit the page.
        mbLayoutOK = true;

        // Precedence is bitmap, then blank page size, then the whole view.
        if (this.mBitmap != null) {
            getBitmapRect(this.mBitmap, this.mReferencePageWidth, this.mRefetencePageHeight);
        } else if (this.mPageWidth > 0 && this.mPageHeight > 0) {
            getBitmapRect(this.mPageWidth, this.mPageHeight, this.mReferencePageWidth, this.mRefetencePageHeight);
        } else {
            this.mBitmapRect = new RectF(0, 0, right - left, bottom - top);
        }
        // Posted so the listener runs after this layout pass; it reports the on-screen size of the
        // fitted rect.
        this.post(new LayoutFinishRunnable(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void panBy(float dx, float dy) {
        // Only translates and redraws; callers follow with center to clamp.
        postTranslate(dx, dy);
        invalidate();
    }

    // 发送缩放
    public void sendZoom() {
        float ratio = getRatio();// 获取缩放值
        /** 获取图片实际显示区 */
        RectF dst = new RectF();
        dst.set(mBitmapRect);
        Matrix m1 = getImageViewMatrix();
        if (m1 != null)
            m1.mapRect(dst);

        // Distance from the zoomed content's top-left to the view centre, divided by the origin
        // scale. For example, with a 1000-wide view, dst.left at -250 and origin scale 0.5, x is
        // (500 + 250) / 0.5 = 1500.
        float srcOrignal_x = (this.getWidth() / 2.0f - dst.left);
        float srcOrignal_y = (this.getHeight() / 2.0f - dst.top);
        float scale = BaseUtils.getScale(mBitmapOriginMatrix);
        srcOrignal_x /= scale;
        srcOrignal_y /= scale;

        // The same values go to the share manager and, while recording, to the recorder.
        if(mShareManager != null ) {
            mShareManager.sendZoom(ratio, srcOrignal_x, srcOrignal_y);
        }

        if ( mRecorder != null ) {
            int status = mRecorder.getRecorderStatus();
            if(status == 1) { // recording
                mRecorder.pageZoom(ratio, srcOrignal_x, srcOrignal_y);
            }
        }
    }

    /** 设置画笔绘画显示比例。 */
    public void setCanvasRatio(float ratio) {
        if (mPaintView != null) {
            mPaintView.setCanvasRatio(ratio);
        }
    }

    /** 设置按下事件处理。 */
    public void setDownEventHandle(DownEventHandle downEventHandle) {
        this.mDownEventHandle = downEventHandle;
    }

    public void setDrawMode(int drawMode) {
        // mode 0 leaves touches to this view's zoom and pan handling
        if (drawMode == 0) {
            mbPaint = false;
        } else {
            mbPaint = true;
        }

        if (mPaintView != null) {
            // Forwarded even when the mode does not change mbPaint.
            mPaintView.setDrawMode(drawMode);
        }
    }

    public void setEraserWidth(int width) {
        if (mPaintView != null) {
            mPaintView.setEraserWidth(width);
        }
    }

    public void setHandler(Handler lph) {
        mHandler = lph;
    }

    /**
     * 设置背景图片。
     * @param bitmap 需要显示的图片
     * @param bitmapDecodeRatio the 1:1 ratio of the bitmap.
     * @param referenceWidth 取图片缩放比参考的参考宽
     * @param referenceHeight 取图片缩放比参考的参考高
     */
    public void setImageBitmap(Bitmap bitmap, float bitmapDecodeRatio, int referenceWidth, int referenceHeight) {
            // A recycled bitmap is ignored, and so is the bitmap already set, which keeps the zoom
            // and strokes untouched.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }

            if ( bitmap == mBitmap) {
                return;
            }
        mBitmapDecodeRatio = bitmapDecodeRatio;
        // A new background always starts unzoomed.
        mSuppMatrix.set(mBaseMatrix);

        mBitmap = bitmap;
        // Non-positive reference sizes become 0, so getBitmapRect falls back to the view's own
        // aspect.
        if (referenceWidth > 0 && referenceHeight > 0) {
            this.mReferencePageWidth = referenceWidth;
            this.mRefetencePageHeight = referenceHeight;
        } else {
            this.mReferencePageWidth = 0; // use default.
            this.mRefetencePageHeight = 0;
        }
        // Clearing the page size makes onLayout take the bitmap branch.
        mPageWidth = 0;
        mPageHeight = 0;

        // Before layout, the fit is computed later by onLayout.
        if (mbLayoutOK) {
            getBitmapRect(mBitmap, this.mReferencePageWidth, this.mRefetencePageHeight);
        }

        // 释放内存。
        Bitmap bp = null;
        // The previous bitmap is taken before the swap and recycled only after the ImageView holds
        // the new one.
        bp = getImageBitmap();

        if(mImageView != null) {
            mImageView.setImageBitmap(bitmap);
        }

        if (bp != null) {
            if ( !bp.isRecycled()) {
                bp.recycle();
            }
            bp = null;
        }
            
            // Creates the paint layer if it is missing; otherwise it wipes the strokes and marks
            // the page unedited.
            if (mPaintView == null) {
                mPaintView = new PaintView(mContext);
                android.widget.RelativeLayout.LayoutParams lpl = new android.widget.RelativeLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mPaintView, lpl);

                if (mRecorder != null) {
                    mPaintView.setRecorder(mRecorder);
                }

                if (mShareManager != null) {
                    mPaintView.setShareManaget(mShareManager);
                }
            } else {
                mPaintView.clearCanvas(false);
                mPaintView.setEdited(false);
            }

            invalidate();
    }
    
    /** 设置图片的长宽大小 */
    public void setImageBitmapWidthAndHeight(int width, int height,int referenceWidth, int referenceHeight) {
        // Blank-page mode: there is no bitmap, so the decode ratio and zoom are reset.
        mBitmapDecodeRatio = 1.0f;
        mSuppMatrix.set(mBaseMatrix);

        mBitmap = null;

        // 释放内存。
        Bitmap bp = getImageBitmap();

        if(mImageView != null) {
            // The drawable is looked up by resource name through ResourceUtils.
            mImageView.setImageResource(ResourceUtils.getDrawableId(mContext, "whiteboard_color"));
        }
        // Unlike setImageBitmap, non-positive reference sizes keep the previous reference values.
        if (referenceWidth > 0 && referenceHeight > 0) {
            this.mReferencePageWidth = referenceWidth;
            this.mRefetencePageHeight = referenceHeight;
        }
        if (bp != null) {
            if ( !bp.isRecycled()) {
                bp.recycle();
            }
            bp = null;
        }

        // The page size is stored either way; the rect is computed now only if layout has
        // happened.
        if (mbLayoutOK) {
            this.mPageWidth=width;
            this.mPageHeight=height;
            getBitmapRect(mPageWidth, mPageHeight, this.mReferencePageWidth,
                    this.mRefetencePageHeight);
        } else {
            this.mPageWidth=width;
            this.mPageHeight=height;
        }

        if (mPaintView == null) {
            mPaintView = new PaintView(this.mContext);
            android.widget.RelativeLayout.LayoutParams lpl = new android.widget.RelativeLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            this.addView(mPaintView, lpl);

            if (mRecorder != null) {
                mPaintView.setRecorder(mRecorder);
            }
            if (mShareManager != null) {
                mPaintView.setShareManaget(mShareManager);
            }

        } else {
            mPaintView.clearCanvas(false);
            mPaintView.setEdited(false);
        }
    }

    public void setLayoutFinishListener(TouchViewLayoutFinishListener listener) {
        this.mLayoutFinishListener = listener;
    }

    // 设置画笔颜色。
    public void setLineColor(int color) {
        if(mPaintView != null) {
            mPaintView.setColor(color);
        }
    }

    // 设置画笔粗细。
    public void setLineWidth(int lineWidth) {
        if(mPaintView != null) {
            mPaintView.setLineWidth(lineWidth);
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        // Takes this class's own OnClickListener, a separate overload from View's; it fires on
        // single tap through the gesture detector.
        this.mOnClickListener = onClickListener;
    }

    /** 路径显示和隐藏。 */
    public void setPathShow(String pathId, int showStartIndex, boolean isShow) {
        if (mPaintView != null) {
            mPaintView.setPathShow(pathId, showStartIndex, isShow);
        }
    }
    
    public void setRecorder(Recorder recorder) {
        // Also consulted by sendZoom, which forwards zoom changes only while the recorder reports
        // status 1.
        mRecorder = recorder;

        if (mPaintView != null) {
            mPaintView.setRecorder(mRecorder);
        }
    }
    
    // 设置共享管理器。
    public void setShareManager(MyShareManager shareManager) {
        mShareManager = shareManager;

        if (mPaintView != null) {
            mPaintView.setShareManaget(mShareManager);
        }
    }
    
    // 设置控件是否可操作。
    public void setTouchable(boolean touchable) {
        // When false, dispatchTouchEvent skips gesture, zoom and pan handling entirely.
        mbTouchable = touchable;
    }
    
    /** 将课程位置转换为Weaveboard背景显示区域位置 */
    public PointF transformBitmapRectPositionToCurrent(float x, float y) {
        // Maps a page point to view pixels without user zoom. For example, scale 0.5 and rect.left
        // 125 turn x = 100 into 175.
        float ratio = BaseUtils.getScale(mBitmapOriginMatrix);
        if(mBitmapRect != null) {
            x = ratio * x + this.mBitmapRect.left;
            y = ratio * y + this.mBitmapRect.top;
        } else {
            x = ratio* x;
            y = ratio* y;
        }
        
        return new PointF(x, y);
    }
    
    /** 原始显示坐标 */
    public PointF transformCoursePositionToOriginalBitmapRect(
            float x, float y) {
        // Inverse of the previous mapping: 175 becomes (175 - 125) / 0.5 = 100.
        if (mBitmapRect != null) {
            x -= mBitmapRect.left;
            y -= mBitmapRect.top;
        }

        if (mBitmapOriginMatrix != null) {
            float ratio = BaseUtils.getScale(mBitmapOriginMatrix);
            x /= ratio;
            y /= ratio;
        }

        return new PointF(x, y);
    }

    /** 将原始显示区域坐标转换为Weaveboard窗口坐标 */
    public RectF transformOriginalBitmapRectToWindowRect(RectF rect) {

        // The corners are mapped independently, which is valid because the mapping is only scale
        // plus offset.
        PointF leftTopPoint = this.transformBitmapRectPositionToCurrent(
                rect.left, rect.top);
        PointF rightBottomPoint = this.transformBitmapRectPositionToCurrent(
                rect.right, rect.bottom);

        return new RectF(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x,
                rightBottomPoint.y);
    }

    /** 将Weaveboard窗口坐标转换为原始显示区域坐标（transformOriginalBitmapRectToWindowRect 的逆运算） */
    public RectF transformWindowRectToOriginalBitmapRect(RectF rect) {
        // Applies the inverse point mapping to both corners.
        PointF leftTopPoint = this.transformCoursePositionToOriginalBitmapRect(
                rect.left, rect.top);
        PointF rightBottomPoint = this.transformCoursePositionToOriginalBitmapRect(
                rect.right, rect.bottom);

        return new RectF(leftTopPoint.x, leftTopPoint.y, rightBottomPoint.x,
                rightBottomPoint.y);
    }

    /**
     * 页面坐标按画笔显示比例换算为控件坐标.
     */
    public PointF transformPagePositionToViewSize(float viewX, float viewY){
        // Page coordinates are multiplied by the paint layer's canvas ratio; they are returned
        // unchanged when there is no paint layer.
        if(mPaintView != null) {
            float ratio = mPaintView.getCanvasRatio();
            viewX = viewX * ratio;
            viewY = viewY * ratio;
        }
        return new PointF(viewX, viewY);
    }
    
    /**
     * 屏幕位置转化，缩放后屏幕坐标 -> 缩放前屏幕坐标.
     */
    public PointF transformZoomScreenPointToOriginScreen(float screenX, float screenY) {
        float x = screenX;
        float y = screenY;
        // The call itself refreshes mDisplayMatrix before its scale is read below.
        Matrix matrix = this.getImageViewMatrix();
        if (this.mDisplayMatrix != null) {
            float ratio = BaseUtils.getScale(mDisplayMatrix);
            RectF rect1 = new RectF(0, 0, this.getWidth(), this.getHeight());
            // Only zoom above 1 is undone. For example, zoom 2 with the mapped left at -500 turns
            // screen x 100 into (100 + 500) * 0.5 = 300. At zoom 1 or below, rect1 stays at the
            // origin and the point is only multiplied by the ratio.
            if(ratio > 1.0f) {
                ratio = 1.0f/ratio;
                mDisplayMatrix.mapRect(rect1);
            }
            x = (screenX - rect1.left) *ratio;
            y = (screenY - rect1.top) * ratio;
        }
        return new PointF(x, y);
    }

    /**
     * 屏幕点击位置转化为原始的bitmapRect的位置.
     */
    public PointF transformZoomScreenPointToOriginalBitmapRect(int screenX, int screenY){
        // Chains zoomed screen to unzoomed screen, then to page coordinates.
        PointF origin = this.transformZoomScreenPointToOriginScreen(screenX, screenY);
        if(origin != null) {
            origin = this.transformCoursePositionToOriginalBitmapRect(origin.x, origin.y);
        }
        return origin;
    }
    
    /**
     * 输入屏幕Point,转换到对应的PageProject坐标.
     */
    public PointF transformZoomScreenPointToPageRect(float x, float y) {
        if(mPaintView != null) {
            // 使用paintView的matrix进行换算.
            Matrix matrix =  mPaintView.getPaintViewMatrix();
            if(matrix!= null) {
                // Uses the PaintView's matrix. At scale exactly 1 the point is returned unchanged;
                // otherwise it is unmapped and rounded to the nearest integer.
                float ratio =this.getRatio(matrix);
                if(ratio != 1.0f) {
                    ratio = 1.0f/ratio;
                    RectF rect1 = new RectF(0, 0, this.getWidth(), this.getHeight());
                    matrix.mapRect(rect1);
                    x = (int)((x - rect1.left) * ratio + 0.5f);
                    y = (int)((y - rect1.top) *  ratio + 0.5f);
                }
            }
        }
        return new PointF(x, y);
    }
    
    
    /** user touch event for logic behavior only */
    public void userTouchEvent(WBPathInfo pathInfo, int motionType) {
        if(mPaintView != null) {
           // Forwarded as-is; nothing happens when there is no paint layer.
           mPaintView.userTouchEvent(pathInfo, motionType);
        }
    }
    
    /** user touch event for logic behavior  and listview*/
    public void userTouchEvent(WBPointListInfo wbPointListInfo, int motionType) {
        if(mPaintView != null) {
            mPaintView.userTouchEvent(wbPointListInfo, motionType);
         }
    }
    
    public void zoomTo(float x) {
        // Zooms about the view centre, with integer division of the width and height.
        zoomTo(x, getWidth() / 2, getHeight() / 2);
    }

    // Asked only on ACTION_DOWN at zoom exactly 1; its return value decides whether the down event
    // reaches the children.
    private DownEventHandle mDownEventHandle;

    // 按下事件处理。
    public interface DownEventHandle {
        boolean onDownEvent(float x, float y);
    }

    // Only a single tap has an effect; the detector's return values are ignored by
    // dispatchTouchEvent.
    public class MyGestureListener implements GestureDetector.OnGestureListener {

        public boolean onDown(MotionEvent paramMotionEvent) {
            return false;
        }

        public boolean onFling(MotionEvent paramMotionEvent1,
                MotionEvent paramMotionEvent2, float paramFloat1,
                float paramFloat2) {
            return false;
        }

        public void onLongPress(MotionEvent paramMotionEvent) {
        }

        public boolean onScroll(MotionEvent paramMotionEvent1,
                MotionEvent paramMotionEvent2, float paramFloat1,
                float paramFloat2) {
            return false;
        }

        public void onShowPress(MotionEvent paramMotionEvent) {
        }

        public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
            // Passes this view and the tap's up event.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(TouchView.this, paramMotionEvent);
            }
            return true;
        }
    }

    public interface OnClickListener {
        void onClick(View itemView, MotionEvent event);
    }

    private OnClickListener mOnClickListener = null;
    private Recorder mRecorder = null;

    // Package-private so LayoutFinishRunnable can read it.
    TouchViewLayoutFinishListener mLayoutFinishListener = null;

    public interface TouchViewLayoutFinishListener {
        void onLayoutFinish(int width, int height);
    }

    /** 布局完成后的监听事件 */
    static class LayoutFinishRunnable implements Runnable {

        private TouchView mTouchView;

        public LayoutFinishRunnable(TouchView touchView) {
            super();
            this.mTouchView = touchView;
        }

        @Override
        public void run() {
            TouchView touchView = mTouchView;
            // The rect cannot be null here, because onLayout assigns mBitmapRect on every path
            // before posting this runnable.
            if (touchView.mLayoutFinishListener != null) {
                touchView.mLayoutFinishListener.onLayoutFinish(
                        (int) touchView.getCurrentBitmapRect().width(),
                        (int) touchView.getCurrentBitmapRect().height());
            }
        }
    };

    // for transform calculate when zoom.
    private PointF tempMidPoint = new PointF();
    // Reference aspect for letterboxing; 0 in either dimension means the view's own aspect is
    // used.
    protected int mReferencePageWidth = 0;  // reference page size.
    protected int mRefetencePageHeight = 0;
}
