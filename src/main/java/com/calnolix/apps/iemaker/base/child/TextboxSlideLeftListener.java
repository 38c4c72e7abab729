/*
 * Touch handler for both width handles of a Textbox. The flag picks the side, and the change in
 * raw x since the last event goes to TextboxSlideHelper.resize.
 */
package com.calnolix.apps.iemaker.base.child;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the left handle of a Textbox to change its width, with raw screen coordinates
 * (TextboxSlideRightListener does the same for the right handle).
 */
class TextboxSlideLeftListener implements View.OnTouchListener {

    final Textbox textbox;
    private final boolean fromLeft;

    TextboxSlideLeftListener(Textbox box) {
        // The one-argument form is the left handle; TextboxSlideRightListener passes false.
        this(box, true);
    }

    TextboxSlideLeftListener(Textbox box, boolean fromLeft) {
        textbox = box;
        this.fromLeft = fromLeft;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getRawX();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                textbox.mBaseX = x;
                textbox.mbPosChg = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts toward slop, and y is never read.
                if (textbox.mbPosChg || Math.abs(x - textbox.mBaseX) > textbox.mTouchSlop) {
                    textbox.mbPosChg = true;
                    // A rightward delta of 10 narrows a left handle by 10 and widens a right one
                    // by 10, with the width held at the minimum.
                    TextboxSlideHelper.resize(textbox, x - textbox.mBaseX, fromLeft);
                    textbox.mBaseX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                textbox.mbPosChg = false;
                break;
            default:
                break;
        }
        return true;
    }
}
