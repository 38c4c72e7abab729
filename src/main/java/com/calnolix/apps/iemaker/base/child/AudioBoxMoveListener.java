/*
 * Touch listener that drags an AudioBox. It records the raw touch point on down, ignores motion
 * until it passes the box's touch slop, and then hands each later move to handleMove together with
 * the previous point.
 */
package com.calnolix.apps.iemaker.base.child;

import android.view.MotionEvent;
import android.view.View;

final class AudioBoxMoveListener implements View.OnTouchListener {

    final AudioBox audioBox;

    AudioBoxMoveListener(AudioBox box) {
        audioBox = box;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        // Raw screen coordinates are used, so the delta does not change as the box itself moves
        // under the finger.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case 0: // MotionEvent.ACTION_DOWN
                audioBox.mBaseX = x;
                audioBox.mBaseY = y;
                audioBox.mbPosChg = false;
                audioBox.setState(1);
                break;
            case 1: //MotionEvent.ACTION_UP:
                audioBox.mbPosChg = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once mbPosChg is set, every later move is forwarded even inside the slop. With a
                // slop of 8 and a down at (100,100), a move to (105,100) is ignored, but a move to
                // (110,100) is forwarded with a delta of 10.
                if (audioBox.mbPosChg || Math.abs(x - audioBox.mBaseX) > audioBox.mTouchSlop
                        || Math.abs(y - audioBox.mBaseY) > audioBox.mTouchSlop) {
                    audioBox.mbPosChg = true;
                    audioBox.handleMove(x, y, audioBox.mBaseX, audioBox.mBaseY);
                    // The base point is advanced after each forwarded move, so the next delta is
                    // measured from this point and not from the down point.
                    audioBox.mBaseX = x;
                    audioBox.mBaseY = y;
                }
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this listener.
        return true;
    }
}
