package com.galtalin.apps.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drag sorting shared by DragSortListView and DragSortHListView. A long press on an item starts
 * the drag; the item under the finger when it lifts is the target, and the handler is told to move
 * the dragged item there. Positions are read from the tag of each item's child with id 100, which
 * the adapter (DragSortDeleteAdapter) sets.
 */
final class DragSortHelper {
    static final int POSITION_VIEW_ID = 100;

    private final ViewGroup mList;
    private DragSortHListView.DragSortHandler mHandler = null;
    private int mDragFrom = -1;

    DragSortHelper(ViewGroup list) {
        mList = list;
    }

    void setDragHandler(DragSortHListView.DragSortHandler handler) {
        mHandler = handler;
    }

    void startDrag(int position) {
        mDragFrom = position;
    }

    boolean isDragging() {
        return mDragFrom >= 0;
    }

    /** The position of the item under (x, y) in the list's coordinates, or -1. */
    int positionAt(int x, int y) {
        Rect r = new Rect();
        for (int i = 0; i < mList.getChildCount(); i++) {
            View child = mList.getChildAt(i);
            child.getHitRect(r);
            if (r.contains(x, y)) {
                View tagged = child.findViewById(POSITION_VIEW_ID);
                if (tagged != null && tagged.getTag() instanceof Integer) {
                    return ((Integer) tagged.getTag()).intValue();
                }
            }
        }
        return -1;
    }

    /** Returns true while a drag consumes the event. */
    boolean onTouchEvent(MotionEvent ev) {
        if (mDragFrom < 0) {
            return false;
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            int to = positionAt((int) ev.getX(), (int) ev.getY());
            int from = mDragFrom;
            mDragFrom = -1;
            if (to >= 0 && to != from && mHandler != null) {
                mHandler.onDragSort(from, to);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mDragFrom = -1;
        }
        return true;
    }
}
