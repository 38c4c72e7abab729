/*
 * Touch handler for an Imagebox's image that shares mBaseX, mBaseY and mbPosChg with the corner
 * drag listener; moves go to handleMove and taps go to setState.
 */
package com.calnolix.apps.iemaker.base.child;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves an Imagebox by dragging its image. A touch selects the box (state 1); a tap without
 * movement on a selected box raises it to state 2.
 */
final class ImageboxImageTouchListener implements View.OnTouchListener {

    final Imagebox imagebox;

    ImageboxImageTouchListener(Imagebox box) {
        imagebox = box;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                imagebox.mBaseX = x;
                imagebox.mBaseY = y;
                imagebox.mbPosChg = false;
                // Only an unselected box is raised here; a box in state 2 stays there.
                if (imagebox.getState() == 0) {
                    imagebox.setState(1);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Same slop rule as the corner drag: the first move past mTouchSlop starts the
                // drag, and after that every move passes its delta since the last event.
                if (imagebox.mbPosChg || Math.abs(x - imagebox.mBaseX) > imagebox.mTouchSlop
                        || Math.abs(y - imagebox.mBaseY) > imagebox.mTouchSlop) {
                    imagebox.mbPosChg = true;
                    imagebox.handleMove(x, y, imagebox.mBaseX, imagebox.mBaseY);
                    imagebox.mBaseX = x;
                    imagebox.mBaseY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on a box in state 0 goes from 0 to 1 on down and from 1 to 2 here; any
                // drag leaves the state alone.
                if (!imagebox.mbPosChg && imagebox.getState() == 1) {
                    imagebox.setState(2);
                }
                imagebox.mbPosChg = false;
                break;
            default:
                break;
        }
        return true;
    }
}
