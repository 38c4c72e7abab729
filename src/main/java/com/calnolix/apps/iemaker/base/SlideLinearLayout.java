/*
 * LinearLayout that shows every touch event reaching it to an optional listener before normal
 * dispatch.
 */
package com.calnolix.apps.iemaker.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlideLinearLayout extends LinearLayout
{
    /**
     * Holds at most one listener, and a new one replaces the old.
     */
    onDispatchTouchListener mDispatchTouchListener;
    
    public SlideLinearLayout(Context context)
    {
        super(context);
    }

    public SlideLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlideLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) 
    {
        // The listener returns nothing, so super.dispatchTouchEvent always runs afterwards and
        // alone decides whether the event is consumed.
        if(mDispatchTouchListener != null)
        {
            mDispatchTouchListener.onDispatchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    
    /**
     * Passing null removes the listener.
     */
    public void setOnDispatchTouchListener(onDispatchTouchListener lis)
    {
        this.mDispatchTouchListener = lis;
    }
    
    public static interface onDispatchTouchListener
    {
        public void onDispatchEvent(MotionEvent ev);
    }
}
