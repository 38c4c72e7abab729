/*
 * Touch handler for an Imagebox's resize corner. It keeps its drag state in the box's own mBaseX,
 * mBaseY and mbPosChg, which the image's move listener also uses.
 */
package com.calnolix.apps.iemaker.base.child;

import android.view.MotionEvent;
import android.view.View;

/**
 * Resizes an Imagebox by dragging its corner button, with raw screen coordinates; past touch slop
 * each step hands the delta since the last event to handleDrag.
 */
final class ImageboxDragListener implements View.OnTouchListener {

    final Imagebox imagebox;

    ImageboxDragListener(Imagebox box) {
        imagebox = box;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // Raw coordinates do not shift when the view itself resizes or moves.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                imagebox.mBaseX = x;
                imagebox.mBaseY = y;
                imagebox.mbPosChg = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past slop, every move counts: with slop 8 and a down at x 100, a move to
                // 105 is ignored, while a move to 110 passes 10 to handleDrag and makes 110 the
                // new base.
                if (imagebox.mbPosChg || Math.abs(x - imagebox.mBaseX) > imagebox.mTouchSlop
                        || Math.abs(y - imagebox.mBaseY) > imagebox.mTouchSlop) {
                    imagebox.mbPosChg = true;
                    imagebox.handleDrag(x, y, imagebox.mBaseX, imagebox.mBaseY);
                    imagebox.mBaseX = x;
                    imagebox.mBaseY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                imagebox.mbPosChg = false;
                break;
            default:
                break;
        }
        return true;
    }
}
