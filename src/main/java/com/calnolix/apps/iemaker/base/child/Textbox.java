/*
 * Builds an editable text element on a page. init inflates the layout and attaches listeners to
 * the delete button, the two slide handles and the edit field. Every touch also goes through a
 * GestureDetector, whose single tap steps the state from 0 to 1 to 2. setState shows or hides the
 * controls and turns editing on or off. Color and text-size setters apply the value to the
 * EditText and then notify their listeners.
 */
package com.calnolix.apps.iemaker.base.child;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.galtalin.tools.ResourceUtils;

public class Textbox extends Child {

    private String TAG = "Textbox";

    private Context mContext = null;

    /**
     * This is package-visible. restoreChildSize sets only its width.
     */
    View mBaseLayout = null;

    private View mDeleteBtn = null;
    private View mSlideLeft = null;
    private View mSlideRight = null;

    private EditText mEdit = null;

    private float mDensity = 1;
    public static final int MIN_WIDTH = 100; // 100dp
    public static final float DEFAULT_TEXT_SIZE = 18;
    public static final int DEFAULT_TEXT_COLOR = 0xff000000; // black

    /**
     * This is MIN_WIDTH converted to pixels with the display density, so 100 dp is 300 px at
     * density 3.
     */
    int mMinWidth = 0;
    int mBaseX = 0;
    int mBaseY = 0;
    int mTouchSlop;

    /**
     * State 0 hides the controls and disables the edit field, state 1 enables them, and state 2
     * also marks the view as selected.
     */
    int mState = 0;

    private DeleteHandler mDeleteHandler = null;
    private StateChangeListener mStateChangeListener = null;
    PositionChangeListener mPositionChangeListener = null;
    private ColorChangeListener mColorChangeListener = null;
    private TextSizeChangeListener mTextSizeChangeListener = null;

    private GestureDetector gd = null;

    boolean mbPosChg = false;

    private boolean mbFocusable = true;

    public Textbox(Context context, DeleteHandler deleteHandler,
                   StateChangeListener stateChangeListener, PositionChangeListener positionChangeListener, ColorChangeListener colorChangeListener, TextSizeChangeListener textSizeChangeListener) {
        super(context);
        mContext = context;
        mDeleteHandler = deleteHandler;
        mStateChangeListener = stateChangeListener;
        mPositionChangeListener = positionChangeListener;
        mColorChangeListener = colorChangeListener;
        mTextSizeChangeListener = textSizeChangeListener;
        // init runs after the listeners are stored, because its setState(1) moves mState off 0 and
        // so notifies mStateChangeListener.
        init();
    }

    private void init() {
        ViewConfiguration config = ViewConfiguration.get(mContext);
        mTouchSlop = config.getScaledTouchSlop();
        // The detector is created before any view exists, because dispatchTouchEvent uses it for
        // every touch.
        gd = new GestureDetector(mContext, new MyGestureListener());

        LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ecourse_textbox"), this);

        mBaseLayout = findViewById(ResourceUtils.getId(mContext, "base_layout"));
        mDeleteBtn = findViewById(ResourceUtils.getId(mContext, "delete"));
        mSlideLeft = findViewById(ResourceUtils.getId(mContext, "slide_left"));
        mSlideRight = findViewById(ResourceUtils.getId(mContext, "slide_right"));
        mEdit = (EditText) findViewById(ResourceUtils.getId(mContext, "edit"));

        WindowManager wm = (WindowManager) mContext.getApplicationContext().getSystemService(mContext.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        mDensity = dm.density;
        mMinWidth = (int) (MIN_WIDTH * mDensity);

        if (mDeleteBtn != null) {
            mDeleteBtn.setOnClickListener(new TextboxDeleteListener(this));
        }
        if (mSlideLeft != null) {
            mSlideLeft.setOnTouchListener(new TextboxSlideLeftListener(this));
        }
        if (mSlideRight != null) {
            mSlideRight.setOnTouchListener(new TextboxSlideRightListener(this));
        }
        if (mEdit != null) {
            mEdit.setOnTouchListener(new TextboxEditTouchListener(this));
        }

        setState(1);
    }

    //删除
    @Override
    public void delete() {
        if (mDeleteHandler != null) {
            mDeleteHandler.delete(this);
        }
    }

    //禁用焦点
    public void disableFocus() {
        mbFocusable = false;
        setState(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Feeding each event to the detector before the normal dispatch lets taps be seen even
        // when the EditText consumes them. The detector's return value is discarded.
        gd.onTouchEvent(ev);
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String getContent() {
        String content = null;
        if (mEdit != null) {
            // This returns the current text of the edit field, or null when the layout has no edit
            // field.
            content = mEdit.getEditableText().toString();
        }

        return content;
    }

    @Override
    public RectF getFullRect() {
        return null;
    }

    @Override
    public RectF getShowRect() {
        return null;
    }

    @Override
    public int getState() {
        return mState;
    }

    //获取editText的字体颜色
    public int getTextColor() {
        // This needs mEdit to be non-null.
        return mEdit.getCurrentTextColor();
    }

    //获取editText的文字大小
    public float getTextSize() {
        // getTextSize is in pixels, so dividing by scaled density gives the sp value that
        // setTextSize takes, at any font scale.
        return mEdit.getTextSize() / mEdit.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Only onSingleTapUp acts. The other callbacks return false, but dispatchTouchEvent ignores
     * the detector's result anyway.
     */
    public class MyGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent arg0) {

        }

        @Override
        public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent arg0) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {

            // Each tap raises the state by one and stops at 2: 0 goes to 1 and then to 2, and
            // further taps leave it at 2. With focus disabled, setState refuses 1, so the box
            // stays at 0.
            if (mState < 2) {
                setState(mState + 1);
            }
            return false;
        }
    }

    /**
     * Sets the width of the base layout; the height is not used.
     */
    @Override
    public void restoreChildSize(int width, int height) {
        if (mBaseLayout != null) {
            ViewGroup.LayoutParams params = mBaseLayout.getLayoutParams();
            // Unlike Imagebox, no padding is added to the width.
            params.width = width;
            mBaseLayout.setLayoutParams(params);

            requestLayout();
            invalidate();
        }
    }

    public void setColor(int color) {
        if (mEdit != null) {
            mEdit.setTextColor(color);
            // The listener runs only after the color is applied, and not at all when there is no
            // edit field.
            if (mColorChangeListener != null) {
                mColorChangeListener.onColorChange(this, color);
            }
        }
    }

    @Override
    public void setState(int state) {
        // State 0 is always accepted. Any other state requires mbFocusable.
        if (mbFocusable || state == 0) {
            // The listener runs before mState changes, so getState still returns the previous
            // state inside the callback.
            if (mState != state && mStateChangeListener != null) {
                mStateChangeListener.onStateChange(this, state);
            }
            mState = state;

            if (state == 0) {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.INVISIBLE);
                }
                if (mSlideLeft != null) {
                    mSlideLeft.setVisibility(View.INVISIBLE);
                }
                if (mSlideRight != null) {
                    mSlideRight.setVisibility(View.INVISIBLE);
                }
                if (mEdit != null) {
                    mEdit.setBackgroundColor(0);
                    // Disabling the EditText at state 0 blocks editing until a nonzero state
                    // enables it again.
                    mEdit.setEnabled(false);
                }
            } else {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
                if (mSlideLeft != null) {
                    mSlideLeft.setVisibility(View.VISIBLE);
                }
                if (mSlideRight != null) {
                    mSlideRight.setVisibility(View.VISIBLE);
                }
                if (mEdit != null) {
                    mEdit.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "ecourse_stroke_bg_selector"));
                    mEdit.setEnabled(true);
                }
            }

            setSelected(state == 2 ? true : false);
        }
    }

    //设置editText的文字
    public void setText(String text) {
        if (mEdit != null) {
            // No listener is notified when the text is set this way.
            mEdit.setText(text);
        }
    }

    //设置editText的文字大小
    public void setTextSize(float textSize) {
        if (mEdit != null) {
            // TextView.setTextSize(float) takes sp, so the listener receives the same sp value,
            // which matches what getTextSize returns.
            mEdit.setTextSize(textSize);
            if (mTextSizeChangeListener != null) {
                mTextSizeChangeListener.onTextSizeChange(this, textSize);
            }
        }
    }

    @Override
    public void userSetShowRect(RectF rect, float degree) {

    }
}
