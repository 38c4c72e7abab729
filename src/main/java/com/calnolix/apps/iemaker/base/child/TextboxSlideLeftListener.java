package com.calnolix.apps.iemaker.base.child;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the left handle of a Textbox to change its width, with raw screen coordinates.
 */
final class TextboxSlideLeftListener implements View.OnTouchListener {

    final Textbox textbox;

    TextboxSlideLeftListener(Textbox box) {
        textbox = box;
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
                if (textbox.mbPosChg || Math.abs(x - textbox.mBaseX) > textbox.mTouchSlop) {
                    textbox.mbPosChg = true;
                    TextboxSlideHelper.resize(textbox, x - textbox.mBaseX, true);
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
