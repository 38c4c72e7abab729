package com.calnolix.apps.iemaker.base.child;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves a Textbox when its edit field is dragged past touch slop. Taps are left to the field
 * (false is returned), so editing still works; the box's gesture detector raises its state.
 */
final class TextboxEditTouchListener implements View.OnTouchListener {

    final Textbox textbox;

    TextboxEditTouchListener(Textbox box) {
        textbox = box;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                textbox.mBaseX = x;
                textbox.mBaseY = y;
                textbox.mbPosChg = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (textbox.mbPosChg || Math.abs(x - textbox.mBaseX) > textbox.mTouchSlop
                        || Math.abs(y - textbox.mBaseY) > textbox.mTouchSlop) {
                    textbox.mbPosChg = true;
                    TextboxSlideHelper.move(textbox, x - textbox.mBaseX, y - textbox.mBaseY);
                    textbox.mBaseX = x;
                    textbox.mBaseY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean moved = textbox.mbPosChg;
                textbox.mbPosChg = false;
                return moved;
            default:
                break;
        }
        return false;
    }
}
