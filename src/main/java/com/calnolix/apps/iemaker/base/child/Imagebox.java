/*
 * Builds a movable, resizable image element on a page. The constructor inflates the layout, loads
 * the bitmap from the given path using 70% of the display's shorter side, and sizes the base
 * layout to the bitmap plus mMerginSize on every side. addToParent or restoreToParent puts the box
 * into a RelativeLayout and records the image area in mShowRect, which the rect getters use until
 * the first layout. handleMove and handleDrag take a current and a previous touch point, shift the
 * margins or grow the base layout, and report the result to the PositionChangeListener. setState
 * shows or hides the delete and drag controls and the image border, and disableFocus pins the box
 * to state 0.
 */
package com.calnolix.apps.iemaker.base.child;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;

import java.io.File;

public class Imagebox extends Child {

    private String TAG = "Imagebox";

    private Context mContext = null;

    private View mBaseLayout = null;

    private View mDeleteBtn = null;
    private View mDragBtn = null;

    private ImageView mImage = null;

    private float mDensity = 1;
    /**
     * MIN_WIDTH is in dp. init converts it to pixels as mMinWidth, so at density 2 the floor is
     * 200 px.
     */
    public static final int MIN_WIDTH = 100; // 100dp

    /**
     * This is the pixel floor that handleDrag applies to both the width and the height of the base
     * layout.
     */
    private int mMinWidth = 0;
    /**
     * These are package-visible. They hold the last raw touch point, which the next move delta is
     * measured from, and the slop a touch must pass before moving starts.
     */
    int mBaseX = 0;
    int mBaseY = 0;
    int mTouchSlop;

    /**
     * State 0 hides the controls. Any other value shows them, and state 2 also marks the view as
     * selected.
     */
    private int mState = 0;

    private DeleteHandler mDeleteHandler = null;
    private StateChangeListener mStateChangeListener = null;
    private PositionChangeListener mPositionChangeListener = null;

    boolean mbPosChg = false;

    /**
     * Once disableFocus clears this flag, setState accepts only 0.
     */
    private boolean mbFocusable = true;

    /**
     * This is the padding in pixels on each side of the image. A show rect (the image alone) and a
     * full rect (the whole box) differ by exactly this amount on every edge.
     */
    private float mMerginSize = 0;

    /**
     * This is 70% of the shorter display side in pixels. On a 1080x1920 display it is 756.
     */
    private float mDefaultImageSize = 0;

    private Bitmap mBitmap = null;

    /**
     * This is the image area in parent coordinates, recorded by addToParent and restoreToParent.
     * getFullRect and getShowRect fall back on it while the view has no width yet.
     */
    private RectF mShowRect = null;

    /**
     * This starts as the source path. After cacheImageToPage succeeds it becomes the cached copy's
     * path, and getContent returns it.
     */
    private String mImagePath = null;

    private String mCacheFolder = null;

    private float mOriginDegree = 0;

    /**
     * This is a rotation in degrees that getFullRect applies about the box's center.
     */
    private float mRotate = 0;

    public Imagebox(Context context, String path, DeleteHandler deleteHandler,
                    StateChangeListener stateChangeListener, PositionChangeListener positionChangeListener, String cachePath) {
        super(context);
        mContext = context;
        mDeleteHandler = deleteHandler;
        mStateChangeListener = stateChangeListener;
        mPositionChangeListener = positionChangeListener;
        mCacheFolder = cachePath;
        mImagePath = path;

        // The padding is read before init, because init uses it to size the base layout.
        mMerginSize = context.getResources().getDimensionPixelSize(ResourceUtils.getDimenId(mContext, "child_control_btn_half"));

        // init calls setState(1), which notifies mStateChangeListener, so the listeners must be
        // assigned before this call.
        init(path);
    }

    private void cacheImageToPage() {
        boolean rst = false;

        // This writes the already-loaded bitmap, not the source file, into the cache folder under
        // the current time in milliseconds plus the source extension.
        if (mBitmap != null && !mBitmap.isRecycled() && mCacheFolder != null) {
            String filename;
            long now = System.currentTimeMillis();
            String nowstr = String.valueOf(now);
            // The extension keeps its leading dot, so "photo.JPG" gives ".JPG".
            String ext = mImagePath.substring(mImagePath.lastIndexOf("."));
            String result = new StringBuilder(nowstr).append(ext).toString();

            File destFile = new File(mCacheFolder, result);
            String destPath = destFile.getPath();

            if (destFile.exists()) {
                destFile.exists();
            }

            // The match ignores case, so ".JPG" is saved as JPEG at quality 80. A ".bmp" source
            // becomes "<millis>.png" and is saved as PNG.
            if (ext.toLowerCase().contains("jpg") || ext.toLowerCase().contains("jpeg")) {
                rst = BaseUtils.writeToCacheJPEG(mBitmap, destPath, 80);
            } else if (ext.toLowerCase().contains("png")) {
                rst = BaseUtils.writeToCachePNG(mBitmap, destPath, 80);
            } else {
                filename = destPath.substring(0, destPath.lastIndexOf("."));
                destPath = new StringBuilder(filename).append(".png").toString();
                rst = BaseUtils.writeToCachePNG(mBitmap, destPath, 80);
            }

            // mImagePath is replaced only on a successful write. On failure, getContent keeps
            // reporting the original path.
            if (rst) {
                mImagePath = destPath;
            }
        }
    }

    final void handleDrag(int x, int y, int baseX, int baseY) {
        ViewGroup.LayoutParams params = mBaseLayout.getLayoutParams();
        // The drag delta is added to the current laid-out size. A width of 300 dragged by +40
        // becomes 340, while 210 dragged by -50 would be 160, which is clamped to 200 at density
        // 2.
        int width = mBaseLayout.getWidth() + (x - baseX);
        int height = mBaseLayout.getHeight() + (y - baseY);
        if (width > mMinWidth) {
            params.width = width;
        } else {
            params.width = mMinWidth;
        }
        if (height > mMinWidth) {
            params.height = height;
        } else {
            params.height = mMinWidth;
        }
        mBaseLayout.setLayoutParams(params);

        // requestLayout only schedules a pass, so the getWidth and getHeight reported below may
        // still be the size from before this change.
        requestLayout();
        invalidate();

        if (mPositionChangeListener != null) {
            // The cast relies on the box sitting in a RelativeLayout, as addToParent and
            // restoreToParent place it.
            RelativeLayout.LayoutParams parentParam = (RelativeLayout.LayoutParams) getLayoutParams();
            int left = parentParam.leftMargin;
            int top = parentParam.topMargin;
            int widthx = getWidth();
            int heightx = getHeight();
            mPositionChangeListener.onPositionChange(this, left, top, widthx, heightx);
        }
    }

    final void handleMove(int x, int y, int baseX, int baseY) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        // Moving shifts only the left and top margins by the delta. The right and bottom margins
        // are reset to 0 below.
        left += (x - baseX);
        top += (y - baseY);

        if (params != null) {
            params.setMargins(left, top, 0, 0);
            setLayoutParams(params);
        }

        requestLayout();
        invalidate();

        if (mPositionChangeListener != null) {
            RelativeLayout.LayoutParams parentParam = (RelativeLayout.LayoutParams) getLayoutParams();
            int lefta = parentParam.leftMargin;
            int topa = parentParam.topMargin;
            int widtha = getWidth();
            int heighta = getHeight();
            mPositionChangeListener.onPositionChange(this, lefta, topa, widtha, heighta);
        }
    }

    private void init(String path) {
        ViewConfiguration config = ViewConfiguration.get(mContext);
        mTouchSlop = config.getScaledTouchSlop();

        // The layout must be inflated into this view before the findViewById lookups can find the
        // controls.
        LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ecourse_imagebox"), this);

        mBaseLayout = findViewById(ResourceUtils.getId(mContext, "base_layout"));
        mDeleteBtn = findViewById(ResourceUtils.getId(mContext, "delete_btn"));
        mDragBtn = findViewById(ResourceUtils.getId(mContext, "drag_btn"));
        mImage = (ImageView) findViewById(ResourceUtils.getId(mContext, "image"));

        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(mContext.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        mDensity = dm.density;
        // The density must be read before converting MIN_WIDTH to pixels.
        mMinWidth = (int) (MIN_WIDTH * mDensity);

        // This takes the smaller of the display's height and width, in pixels.
        mDefaultImageSize = display.getHeight();
        if (mDefaultImageSize > display.getWidth()) {
            mDefaultImageSize = display.getWidth();
        }

        mDefaultImageSize = mDefaultImageSize * 0.7f;

        if (mDeleteBtn != null) {
            mDeleteBtn.setOnClickListener(new ImageboxDeleteListener(this));
        }
        if (mDragBtn != null) {
            mDragBtn.setOnTouchListener(new ImageboxDragListener(this));
        }
        if (mImage != null) {
            mImage.setOnTouchListener(new ImageboxImageTouchListener(this));
        }
        // setState runs after the view lookups because it changes their visibility and background.
        setState(1);

        {
            // loadBitmap may return null. Every later sizing step checks the bitmap before using
            // it.
            mBitmap = BaseUtils.loadBitmap(path, (int) mDefaultImageSize, 0);

            if (mBaseLayout != null && mImage != null && mBitmap != null && !mBitmap.isRecycled()) {
                if (mBaseLayout != null) {
                    ViewGroup.LayoutParams params = mBaseLayout.getLayoutParams();
                    // For a 600x400 bitmap and a padding of 24, the base layout becomes 648x448.
                    params.width = (int) (mBitmap.getWidth() + 2 * mMerginSize);
                    params.height = (int) (mBitmap.getHeight() + 2 * mMerginSize);
                    mBaseLayout.setLayoutParams(params);

                    requestLayout();
                    invalidate();
                }

                mImage.setImageBitmap(mBitmap);
            }
        }
    }

    /*
        Centers the image on x, y.
     */
    private RelativeLayout.LayoutParams initLayoutParams(int x, int y) {
        // This returns null when there is no usable bitmap, so addToParent then adds nothing. With
        // x=500, a bitmap width of 600 and a padding of 24, leftMargin is 500-300-24=176; integer
        // division drops half a pixel on odd sizes.
        RelativeLayout.LayoutParams params = null;
        if (mBitmap != null && !mBitmap.isRecycled()) {
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) (x - mBitmap.getWidth() / 2 - mMerginSize);
            params.topMargin = (int) (y - mBitmap.getHeight() / 2 - mMerginSize);
        }

        return params;
    }

    private RelativeLayout.LayoutParams initLayoutParams(RectF rect) {
        // Subtracting the padding puts the image's top-left corner on rect.left and rect.top. The
        // size comes from the base layout's params, not from these WRAP_CONTENT params.
        RelativeLayout.LayoutParams params = null;
        if (mBitmap != null && !mBitmap.isRecycled() && rect != null) {
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = (int) (rect.left - mMerginSize);
            params.topMargin = (int) (rect.top - mMerginSize);
        }

        return params;
    }

    private RectF resetNewRect(int x, int y, int width, int height) {
        // This caches, once, the angle in radians of the full rect's half-diagonal (the arctangent
        // of half the height over half the width), and it returns null.
        RectF origRect = getFullRect();

        float pivotX = origRect.centerX();
        float pivotY = origRect.centerY();

        if (mOriginDegree == 0) {
            mOriginDegree = (float) Math.atan((origRect.bottom - pivotY) / (origRect.right - pivotX));
        }

        return null;
    }

    // 将该子视图添加至父视图
    public RectF addToParent(RelativeLayout parent, int x, int y) {
        // This returns the image area in parent coordinates, or null when the parent is null or
        // there is no usable bitmap.
        RectF rect = null;

        if (parent != null) {

            if (mBitmap != null && !mBitmap.isRecycled()) {
                // The image is copied to the cache first, so that getContent reports the cached
                // copy from then on.
                cacheImageToPage();
            }

            ViewGroup.LayoutParams baseParams = mBaseLayout.getLayoutParams();
            if (baseParams != null && mBitmap != null && !mBitmap.isRecycled()) {
                baseParams.width = (int) (mBitmap.getWidth() + 2 * mMerginSize);
                baseParams.height = (int) (mBitmap.getHeight() + 2 * mMerginSize);
                mBaseLayout.setLayoutParams(baseParams);
            }

            RelativeLayout.LayoutParams params = initLayoutParams(x, y);
            if (params != null) {
                parent.addView(this, params);
                // The rect excludes the padding. With leftMargin 176, padding 24 and width 600, it
                // spans 200 to 800.
                rect = new RectF(params.leftMargin + mMerginSize, params.topMargin + mMerginSize, params.leftMargin + mMerginSize + mBitmap.getWidth(), params.topMargin + mMerginSize + mBitmap.getHeight());

                mShowRect = rect;
            }
        }

        return rect;
    }

    //删除事件
    @Override
    public void delete() {
        // Removal is left to the handler. Without one, this does nothing.
        if (mDeleteHandler != null) {
            mDeleteHandler.delete(this);
        }
    }

    //禁用焦点
    public void disableFocus() {
        // After this call, setState ignores every state except 0, so taps cannot re-show the
        // controls.
        mbFocusable = false;
        setState(0);
    }

    @Override
    public String getContent() {
        return mImagePath;
    }

    @Override
    public RectF getFullRect() {
        RectF rect = null;

        if (mBaseLayout != null) {

            // The fallback needs mShowRect, which is set only by addToParent or restoreToParent.
            if (getWidth() <= 0) { // the view is not yet layout out.
                rect = new RectF(mShowRect.left - mMerginSize, mShowRect.top - mMerginSize, mShowRect.right + mMerginSize, mShowRect.bottom + mMerginSize);
            } else {
                rect = new RectF(getLeft(), getTop(), getRight(), getBottom());
            }

            Matrix m = new Matrix();
            m.setRotate(mRotate, rect.left + rect.width() / 2, rect.top + rect.height() / 2);
            // mapRect stores the axis-aligned bounds of the rotated rect. A 200x100 rect centered
            // at (100,50) rotated by 90 becomes (50,-50,150,150).
            m.mapRect(rect);
        }

        return rect;
    }

    @Override
    public RectF getShowRect() {
        RectF rect = null;
        if (mBaseLayout != null) {
            if (getWidth() <= 0) // the view is not yet layout out.
            {
                rect = mShowRect;
            } else {
                // The laid-out bounds are shrunk by the padding on each side, which gives the
                // image area alone.
                rect = new RectF(getLeft() + mMerginSize, getTop() + mMerginSize, getRight() - mMerginSize, getBottom() - mMerginSize);
            }
        }

        return rect;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public void restoreChildSize(int width, int height) {
        if (mBaseLayout != null) {
            ViewGroup.LayoutParams params = mBaseLayout.getLayoutParams();
            // The width and height given are the image size, and the padding is added on both
            // sides.
            params.width = (int) (width + 2 * mMerginSize);
            params.height = (int) (height + 2 * mMerginSize);
            mBaseLayout.setLayoutParams(params);

            requestLayout();
            invalidate();
        }
    }

    /**
     * Re-adds the box so its image occupies rect, which must be non-null. Like addToParent, it
     * records rect as mShowRect. Returns the same rect, or null if nothing was added.
     */
    public RectF restoreToParent(RelativeLayout parent, RectF rect) {
        RectF retrect = null;

        if (parent != null) {

            // Unlike addToParent, this method does not cache the image and takes the size from
            // rect, not from the bitmap. initLayoutParams still returns null without a usable
            // bitmap, and then nothing is added and the method returns null.
            ViewGroup.LayoutParams baseParams = mBaseLayout.getLayoutParams();
            if (baseParams != null) {
                baseParams.width = (int) (rect.width() + 2 * mMerginSize);
                baseParams.height = (int) (rect.height() + 2 * mMerginSize);
                mBaseLayout.setLayoutParams(baseParams);
            }

            RelativeLayout.LayoutParams params = initLayoutParams(rect);
            if (params != null) {
                parent.addView(this, params);
                retrect = rect;
                mShowRect = rect;
            }
        }

        return retrect;
    }

    @Override
    public void setState(int state) {
        // State 0 is always accepted, so a box with focus disabled can still be hidden.
        if (mbFocusable || state == 0) {
            // The listener hears only real changes and runs before mState is updated, so getState
            // still returns the old state during the callback.
            if (mState != state && mStateChangeListener != null) {
                mStateChangeListener.onStateChange(this, state);
            }
            mState = state;

            if (state == 0) {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                }
                if (mDragBtn != null) {
                    mDragBtn.setVisibility(View.INVISIBLE);
                }
                if (mImage != null) {
                    // A color of 0 is fully transparent, which removes the border.
                    mImage.setBackgroundColor(0);
                }
            } else {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
                if (mDragBtn != null) {
                    mDragBtn.setVisibility(View.VISIBLE);
                }
                if (mImage != null) {
                    mImage.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ecourse_stroke_bg_selector"));
                }
            }

            setSelected(state == 2 ? true : false);
        }
    }

    @Override
    public void userSetShowRect(RectF rect, float degree) {
        // The degree argument is not used. mShowRect is not updated here either, so the pre-layout
        // fallbacks keep the old rect.
        if (mBaseLayout != null) {
            ViewGroup.LayoutParams baseParams = mBaseLayout.getLayoutParams();
            if (baseParams != null) {
                baseParams.width = (int) (rect.width() + 2 * mMerginSize);
                baseParams.height = (int) (rect.height() + 2 * mMerginSize);
                mBaseLayout.setLayoutParams(baseParams);
            }
        }

        RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) getLayoutParams();
        // For a rect of (200,100,800,500) and a padding of 24, the base layout becomes 648x448 and
        // the margins become (176,76). Fractions are truncated by the int cast.
        float l = rect.left - mMerginSize;
        float t = rect.top - mMerginSize;

        int left = (int) l;
        int top = (int) t;

        if (params != null) {
            params.setMargins(left, top, 0, 0);
            setLayoutParams(params);
        }
    }
}
