/*
 * Holds a page image and a drawing layer as two full-size children and renders both through one
 * shared transform. mBaseMatrix and mSuppMatrix combine into mDisplayMatrix, and dispatchDraw
 * applies it, so zoomTo, panBy, center and endZoom only edit mSuppMatrix and then redraw.
 * Separately, getBitmapRect fits the bitmap, or a bitmap-less page size, into the view and builds
 * mBitmapOriginMatrix and mBitmapRect, which the transform helpers use to convert between
 * original-page and view coordinates. That fit needs the view size, so it runs from onLayout or,
 * once mbLayoutOK is set, from the setters and clearZoom.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnolix.apps.iemaker.base.BaseUtils;

// 图片层(mImageView)和电子白板层(mPaintView)叠加在一起，缩放时对整个布局进行缩放，保证两者同步
@SuppressLint({"NewApi", "NewApi"})
public class BaseTouchView extends RelativeLayout
{
    public interface OnClickListener {
        void onClick(View view, MotionEvent event);
    }

	protected ImageView mImageView = null;
	protected boolean isPan = false;// 是否平移
	protected boolean isZoom = false;//是否放大缩小
	protected float mLastMotionX;
	protected float mLastMotionY;
	
	protected float oldDist;
	protected PointF midPoint = new PointF();
	
	protected Matrix mBaseMatrix = new Matrix(); // 原始矩阵
	protected Matrix mSuppMatrix = new Matrix(); // 当前矩阵
	protected final Matrix mDisplayMatrix = new Matrix();
	protected Matrix mBitmapOriginMatrix = new Matrix();
	protected final float[] mMatrixValues = new float[9];
	
	protected Context mContext = null;
	protected int mPage = -1;
	protected Bitmap mBitmap = null;
	protected int mPageWidth = 0;
	protected int mPageHeight = 0;
	
	protected RectF mBitmapRect = null;
	protected boolean mbLayoutOK = false;
	
	protected BasePaintView mPaintView = null;
	protected boolean mbPaint = false;// 是否画画，即是否具有编辑模式
	protected Handler mHandler = null;

	protected boolean mbVideoPlaying = false;
	
	protected ImageView mForgroundImage = null;
	
	// Folded into mBitmapOriginMatrix's scale so that coordinates stay in full-resolution page
	// units even when the bitmap was decoded smaller.
	protected float mBitmapDecodeRatio = 1.0f;// 采样率，不采样就是1.0，采样就是小于1
												// ，比如采样是2的，这个值就为1.f/2
	protected int mReferencePageWidth = 0;
	protected int mRefetencePageHeight = 0;
	
	public BaseTouchView(Context context)
	{
		this(context,null);
	}
	public BaseTouchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		LayoutParams para = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(mImageView, para);
		
		mForgroundImage = new ImageView(context);
		mForgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mForgroundImage.setVisibility(View.GONE);

        if (mPaintView != null) {
            mPaintView.clearCanvas();
        }
        mPaintView = new BasePaintView(mContext);
        addView(mPaintView, para);
	}
	
	// Maps the view bounds through the current transform and shifts mSuppMatrix so the content
	// fills or centers. For example, with view height 1000, a mapped height of 800 and top at 50,
	// deltaY is (1000-800)/2-50 = 50. With a mapped height of 1500 and top at 20, deltaY is -20,
	// which removes the top gap. It does not redraw; callers invalidate.
	public void center(boolean horizontal, boolean vertical)
	{
		float deltaX = 0.0f;
		float deltaY = 0.0f;
		Matrix m = getImageViewMatrix();
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		m.mapRect(rect);

		final float height = rect.height();
		final float width = rect.width();

		if (vertical)
		{
			int viewHeight = getHeight();
			if (height < viewHeight)
				deltaY = (viewHeight - height) / 2 - rect.top;
			else if (rect.top > 0)
				deltaY = -rect.top;
			else if (rect.bottom < viewHeight)
				deltaY = getHeight() - rect.bottom;
		}

		if (horizontal)
		{
			int viewWidth = getWidth();
			if (width < viewWidth)
			{
				deltaX = (viewWidth - width) / 2 - rect.left;
			}
			else if (rect.left > 0)
			{
				deltaX = -rect.left;
			}
			else if (rect.right < viewWidth)
			{
				deltaX = viewWidth - rect.right;
			}
		}
		postTranslate(deltaX, deltaY);
	}
	
	// Drops all zoom and pan, then rebuilds the fitted rect and origin matrix from whichever
	// source is set, bitmap first, then page size. The paint layer gets the reset matrix so its
	// strokes line up again.
	public void clearZoom() {
		mDisplayMatrix.set(mBaseMatrix);
		mSuppMatrix.set(mBaseMatrix);
		mBitmapOriginMatrix.set(mBaseMatrix);
		if (mbLayoutOK && mBitmap != null) {
			getBitmapRect(mBitmap, mReferencePageWidth, mRefetencePageHeight);
		} else if (mbLayoutOK && mPageWidth > 0 && mPageHeight > 0) {
			getBitmapRect(mPageWidth, mPageHeight, mReferencePageWidth, mRefetencePageHeight);
		}

		if (mPaintView != null) {
			mPaintView.parentSetMatrix(getImageViewMatrix());
		}

		invalidate();
	}
	
	public void destroy() {
		removeAllViews();

		mBitmapDecodeRatio = 1.f;
		mSuppMatrix.set(mBaseMatrix);
        mBitmap = null;
        mPageWidth = 0;
        mPageHeight = 0;
        Bitmap bmOld = getImageBitmap();
        if (mImageView != null) {
            mImageView.setImageBitmap(null);
        }
        if (bmOld != null && !bmOld.isRecycled()) {
            bmOld.recycle();
        }
        if (mPaintView != null) {
            mPaintView.destroy();
        }
	}
	
	// Children are drawn inside the concatenated transform, so the image and paint layers move and
	// scale as one without relayout.
	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		canvas.concat(getImageViewMatrix());
		super.dispatchDraw(canvas);
	}
	
	// Undoes the zoom: if the horizontal scale is r, it post-scales by 1/r about midPoint. For
	// example, r = 2 gives a 0.5 scale, which returns MSCALE_X to 1. It then recenters and pushes
	// the new matrix to the paint layer.
	public void endZoom()
	{       
		float ratio = getRatio();        
        if (ratio != 1.f) {
	        float ratio2 = 1.f/ratio;
	        mSuppMatrix.postScale(ratio2, ratio2, midPoint.x, midPoint.y);
			center(true, true);
			
			if (mPaintView != null) {
	        	mPaintView.parentSetMatrix(getImageViewMatrix()); 
	        }
			sendZoom();
        }
	}
	
    public float getBitmapOriginScale() {      
        return getScale(mBitmapOriginMatrix);
    }
    
    public RectF getBitmapRect() {
    	return mBitmapRect;
    }
    
    // Page-size variant used when no bitmap is shown. Zero sizes return early, which leaves
    // mBitmapRect and the origin matrix unchanged.
    public void getBitmapRect(int bitmapWidth, int bitmapHeight, float pageW, float pageH) {
    	if (bitmapWidth == 0 || bitmapHeight == 0) {
    		return;
    	}
    	
    	// Reads getWidth/getHeight, so it gives meaningful results only after layout; the callers
    	// in this class check mbLayoutOK or run from onLayout.
    	float left = 0, top = 0, width = getWidth(), height = getHeight(), offsetX = 0.f, offsetY = 0.f;
    	float cadRatio = width / height;//裁剪比例（其实比例和宽度就能决定左上角位置）
    	float ratio = pageW > 0.f && pageH > 0.f ? pageW / pageH : cadRatio;
    	float bmRatio = (float) bitmapWidth / (float) bitmapHeight;
    	
    	//不相等，表示有灰边，需要计算新的left,top，及视频范围的width,height
    	if (ratio != cadRatio) {
    		if (ratio > cadRatio) {
    			//横向偏移为0，按比例算高度
    			height = width / ratio;
    			offsetY = Math.abs(getHeight() - height) / 2.0f;
    		} else {
    			//纵向偏移为0，按比例算宽度
    			width = height * ratio;
    			offsetX = Math.abs(getWidth() - width) / 2.0f;
    		}
    	} 	
    	
    	//按图片比例在上面的范围内居中
    	if (bmRatio > ratio) {
    		float bmHeight = width / bmRatio;
    		offsetY = Math.abs(height - bmHeight) / 2.0f;
    		height = bmHeight;
    	} else {
    		float bmWidth = height * bmRatio;
    		offsetX = (width - bmWidth) / 2.0f;
    		width = bmWidth;
    	}
    	
    	left += offsetX;
    	top += offsetY;
    	
    	mBitmapRect = new RectF(left, top, left + width, top + height);
    	
    	// Continuing the example, scale is 500/800*1.0 = 0.625. With a decode ratio of 0.5 it
    	// would be 0.3125, so the matrix maps full-resolution page coordinates into view pixels.
    	float scale = width / bitmapWidth * mBitmapDecodeRatio;
    	mBitmapOriginMatrix.set(mBaseMatrix);
        mBitmapOriginMatrix.postScale(scale, scale, 0, 0);
        mBitmapOriginMatrix.postTranslate(mBitmapRect.left, mBitmapRect.top);

        if (mPaintView != null) {
        	mPaintView.parentSetOriginMatrixAndRect(mBitmapOriginMatrix, mBitmapRect);
        }
    }
    
	// Same fit as the page-size variant, but it also pads the ImageView by the letterbox offsets
	// so that FIT_CENTER places the image inside the reference-page area. A null bitmap does
	// nothing.
	public void getBitmapRect(Bitmap bitmap, float pageW, float pageH)
	{
		if (bitmap != null)
		{
			float left = 0, top = 0, width = getWidth(), height = getHeight(), offsetX = 0.f, offsetY = 0.f;
			float cadRatio = width / height;//裁剪比例（其实比例和宽度就能决定左上角位置）
			float ratio = pageW > 0.f && pageH > 0.f ? pageW / pageH : cadRatio;
			float bmRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
			
			//不相等，表示有灰边，需要计算新的left,top，及视频范围的width,height
			if (ratio != cadRatio)
			{
				if (ratio > cadRatio)
				{
					//横向偏移为0，按比例算高度
					height = width / ratio;
					offsetY = Math.abs(getHeight() - height) / 2.0f;
				}
				else
				{
					//纵向偏移为0，按比例算宽度
					width = height * ratio;
					offsetX = Math.abs(getWidth() - width) / 2.0f;
				}
				
				if (mImageView != null)
				{
					mImageView.setPadding((int) offsetX, (int) offsetY, (int) offsetX, (int) offsetY);
				}
			}
			else
			{
				//不显示灰边，则把padding设置为0
				if (mImageView != null)
				{
					mImageView.setPadding(0, 0, 0, 0);
				}
			}

			//按图片比例在上面的范围内居中
			if (bmRatio > ratio)
			{
				float bmHeight = width / bmRatio;
				offsetY = Math.abs(height - bmHeight) / 2.0f;
				height = bmHeight;
			}
			else
			{
				float bmWidth = height * bmRatio;
				offsetX = (width - bmWidth) / 2.0f;
				width = bmWidth;
			}
			
			left += offsetX;
			top += offsetY;
			
			mBitmapRect = new RectF(left, top, left + width, top + height);
			
			float scale = width / bitmap.getWidth() * mBitmapDecodeRatio;
			mBitmapOriginMatrix.set(mBaseMatrix);
	        mBitmapOriginMatrix.postScale(scale, scale, 0, 0);
	        mBitmapOriginMatrix.postTranslate(mBitmapRect.left, mBitmapRect.top);
	
	        if (mPaintView != null) {
	        	mPaintView.parentSetOriginMatrixAndRect(mBitmapOriginMatrix, mBitmapRect);
	        }
		}
	}
	
    // Returns a transformed copy, so mBitmapRect itself keeps untransformed coordinates. It is
    // null until a rect has been computed.
    public RectF getCurrentBitmapRect() {
        RectF rect = null;
        if (mBitmapRect == null) {
            return rect;
        }
        rect = new RectF();
        rect.set(mBitmapRect);
        Matrix m = getImageViewMatrix();
        if (m != null) {
            m.mapRect(rect);
        }
        return rect;
    }
    
	// Relies on the drawable being a BitmapDrawable, as setImageBitmap installs it; any other
	// drawable type would fail the cast.
	public Bitmap getImageBitmap() {
		Drawable drawable = null;
		Bitmap bitmap = null;
		if(mImageView != null){
			drawable = mImageView.getDrawable();
			if (drawable != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			}
		}
        
        return bitmap;
    }

    // Recomputes the product into the single mDisplayMatrix field and returns that same object, so
    // its value changes on the next call; the callers here use it immediately.
    public Matrix getImageViewMatrix() {
        mDisplayMatrix.set(mBaseMatrix);
        mDisplayMatrix.postConcat(mSuppMatrix);
        return mDisplayMatrix;
    }

    public BasePaintView getPaintView() {
        BasePaintView paintView = null;
        if (this.mPaintView != null) {
            paintView = this.mPaintView;
        }
        return paintView;
    }
    
    protected float getRatio()
    {
    	Matrix m = getImageViewMatrix();
    	RectF rect = new RectF(0, 0, getWidth(), getHeight());
		m.mapRect(rect);
		return getScale(m);
    }
    
    protected float getScale(Matrix matrix)
    {
        return getValue(matrix, Matrix.MSCALE_X);
    }
    
    // Reuses the shared mMatrixValues buffer instead of allocating one per call.
    public float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }
    
    public void onAddNewChild() {
	    // 把电子白板层放到最前面
        if (mPaintView != null) {
            mPaintView.bringToFront();
        }
    }
    
    // Setting mbLayoutOK here lets later setters compute the fitted rect immediately rather than
    // waiting for layout. Without any content, the rect spans the whole view so the coordinate
    // helpers still have an origin.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        mbLayoutOK = true;
        if (mBitmap != null)
        {
            getBitmapRect(mBitmap, mReferencePageWidth, mRefetencePageHeight);
        }
        else
        {
            if (mPageWidth > 0 && mPageHeight > 0)
            {
                getBitmapRect(mPageWidth, mPageHeight, mReferencePageWidth, mRefetencePageHeight);
            }
            else
            {
                // 没有图片和页面尺寸时，使用整个布局区域
                mBitmapRect = new RectF(0, 0, r - l, b - t);
            }
        }
    }
    
	public void panBy(float distanceX, float distanceY)
	{
		postTranslate(distanceX, distanceY);
		invalidate();
	}

	protected void postTranslate(float deltaX, float deltaY)
	{
		mSuppMatrix.postTranslate(deltaX, deltaY);
	}
    
    public void sendZoom() {
    	RectF rectf = new RectF();
        rectf.set(mBitmapRect);
        Matrix m = getImageViewMatrix();
        if (m != null) {
            m.mapRect(rectf);
        }
        getWidth();
        float scrollx = rectf.left;
        getHeight();
        float scrolly = rectf.top;
        BaseUtils.getScale(mBitmapOriginMatrix);
    }
    
    // Mode 0 turns editing off; any other value turns it on and is passed through unchanged to the
    // paint layer.
    public void setDrawMode(int mode) {
		if (mode == 0) {
			mbPaint = false;
		} else {
			mbPaint = true;
		}
		
		if (mPaintView != null) {
			mPaintView.setDrawMode(mode);
		}
	}
    
    public void setEraserWidth(int width) {
    	if (mPaintView != null) {
			mPaintView.setEraserWidth(width);
		}
	}
    
    public void setHandler(Handler handler)
	{
		mHandler = handler;
	}
	
	// Ignores recycled bitmaps and repeats of the current bitmap; null is accepted and clears the
	// image. The reference size is replaced only when both values are positive, otherwise the
	// previous one stays. Zero page size makes onLayout take the bitmap branch.
	public void setImageBitmap(Bitmap bitmap, float bitmapDecodeRatio, int pageW, int pageH)
	{
		if ((bitmap == null || !bitmap.isRecycled()) && bitmap != mBitmap)
		{
            BaseUtils.outLog("BaseTouchView", "reference w=" + pageW + " h="+ pageH);
			mBitmapDecodeRatio = bitmapDecodeRatio;
			mSuppMatrix.set(mBaseMatrix);
			mBitmap = bitmap;

            if (pageW > 0 && pageH > 0) {
                mReferencePageWidth = pageW;
                mRefetencePageHeight = pageH;
            }
			
			mPageWidth = 0;
            mPageHeight = 0;
            
			// The old bitmap is fetched before replacement and recycled only after the ImageView
			// stops referencing it, so the view never draws a recycled bitmap. A caller must not
			// reuse the previously set bitmap after this call.
			Bitmap bmOld = getImageBitmap();
			if (mImageView != null)
			{
				mImageView.setImageBitmap(bitmap);
			}

			if (bmOld != null && !bmOld.isRecycled())
			{
				bmOld.recycle();
			}

			if (mBitmap != null && mbLayoutOK)
			{
				getBitmapRect(mBitmap, mReferencePageWidth, mRefetencePageHeight);
			}
			
			// Recreates the paint layer if there is none; otherwise it wipes the strokes and the
			// edited flag, because they belonged to the previous page.
			if (mPaintView == null) {
				mPaintView = new BasePaintView(mContext);
				LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				addView(mPaintView, para);
			} else {
				mPaintView.clearCanvas();
				mPaintView.setEdited(false);
			}
            invalidate();
		}
	}
	
	// Shows a blank page of pageW x pageH without an image. The stored page size lets onLayout and
	// clearZoom rebuild the rect later.
	public void setImageBitmapWidthAndHeight(int pageW, int pageH, int refPageW, int refPageH)
	{
		mBitmapDecodeRatio = 1.f;
		mSuppMatrix.set(mBaseMatrix);
		mBitmap = null;
		
		Bitmap bmOld = getImageBitmap();
		if (mImageView != null)
		{
			mImageView.setImageBitmap(null);
		}

		if (refPageW > 0 && refPageH > 0) {
            mReferencePageWidth = refPageW;
            mRefetencePageHeight = refPageH;
        }
		
		if (bmOld != null && !bmOld.isRecycled())
		{
			bmOld.recycle();
		}

		mPageWidth = pageW;
		mPageHeight = pageH;
		if (mbLayoutOK)
		{
			getBitmapRect(pageW, pageH, mReferencePageWidth, mRefetencePageHeight);
		}
		
		if (mPaintView == null) {
			mPaintView = new BasePaintView(mContext);
			LayoutParams para = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			addView(mPaintView, para);
		} else {
			mPaintView.clearCanvas();
			mPaintView.setEdited(false);
		}
	}
	
	public void setLineColor(int color) {
    	if (mPaintView != null) {
			mPaintView.setColor(color);
		}
	}
    
    public void setLineWidth(int width) {
    	if (mPaintView != null) {
    		mPaintView.setLineWidth(width);
    	}
    }
    
    public void setPathShow(String type, int changeId, boolean visibility) {
        if (mPaintView != null) {
            mPaintView.setPathShow(type, changeId, visibility);
        }
    }
    
    // Maps original-page coordinates to view coordinates using only the fitted scale and offset;
    // current zoom and pan in mSuppMatrix are not applied. For example, with a scale of 0.625 and
    // a rect left of 250, x=100 gives 312.5.
    public PointF transformBitmapRectPositionToCurrent(float x, float y) {
        float scale = BaseUtils.getScale(mBitmapOriginMatrix);
        if (mBitmapRect != null) {
            x = x * scale + mBitmapRect.left;
            y = y * scale + mBitmapRect.top;
        } else {
            x = x * scale;
            y = y * scale;    
        }
        return new PointF(x, y);
    }
    
    // Inverse of transformBitmapRectPositionToCurrent: subtract the rect origin, then divide by
    // the scale. For example, 312.5 maps back to 100.
    public PointF transformCoursePositionToOriginalBitmapRect(float x, float y) {
        if (mBitmapRect != null) {
            x = x - mBitmapRect.left;
            y = y - mBitmapRect.top;
        }
        if (mBitmapOriginMatrix != null) {
            float scale = BaseUtils.getScale(mBitmapOriginMatrix);
            x = x / scale;
            y = y / scale;
        }
        return new PointF(x, y);
    }
    
    // Mapping only the two corners is enough because the mapping is a uniform scale plus
    // translation.
    public RectF transformOriginalBitmapRectToWindowRect(RectF rect) {
        PointF point1 = transformBitmapRectPositionToCurrent(rect.left, rect.top);
        PointF point2 = transformBitmapRectPositionToCurrent(rect.right, rect.bottom);
        return new RectF(point1.x, point1.y, point2.x, point2.y);
    }
    
    public RectF transformWindowRectToOriginalBitmapRect(RectF rect) {
        PointF point1 = transformCoursePositionToOriginalBitmapRect(rect.left, rect.top);
        PointF point2 = transformCoursePositionToOriginalBitmapRect(rect.right, rect.bottom);
        return new RectF(point1.x, point1.y, point2.x, point2.y);
    }

    public void userTouchEvent(WBPathInfo info, int eventType) {
        if (mPaintView != null) {
            mPaintView.userTouchEvent(info, eventType);
        }
    }
    
    public void userTouchEvent(WBPointListInfo pointInfo, int eventType) {
        if (mPaintView != null) {
            mPaintView.userTouchEvent(pointInfo, eventType);
        }
    }
    
   
    /**
     * Sets the current zoom, keeping the center of the view as the focal point.
     * 
     * @param scale
     *            The zoom scale. Values below 1.0f will zoom out. 1.0f is
     *            original size. 2.0f is twice as big. 0.5f is half.
     */
    public void zoomTo(float scale) {
        zoomTo(scale, getWidth() / 2, getHeight() / 2);
    }
    
    // The scale is absolute: it divides by the current mSuppMatrix scale, so going from 2 to 3
    // post-scales by 1.5 about the focal point.
    protected void zoomTo(float scale, float focalX, float focalY) {
        float oldScale = BaseUtils.getScale(mSuppMatrix);
        float deltaScale = scale / oldScale;
        mSuppMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
        center(true, true);
        invalidate();
    }
}
