package com.galtalin.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal list whose items can be reordered: a long press starts dragging an item (and is
 * reported to the item long-click listener), and lifting the finger over another item asks the
 * DragSortHandler to move it there. While dragging the list does not scroll.
 */
public class DragSortHListView extends HorizontalListView {

    /** Told to move the item at position from to position to. */
    public interface DragSortHandler {
        void onDragSort(int from, int to);
    }

    private final DragSortHelper mHelper = new DragSortHelper(this);
    private final GestureDetector mLongPressDetector;

    public DragSortHListView(Context context) {
        this(context, null);
    }

    public DragSortHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLongPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                int position = mHelper.positionAt((int) e.getX(), (int) e.getY());
                if (position < 0) {
                    return;
                }
                mHelper.startDrag(position);
                OnItemLongClickListener l = getOnItemLongClickListener();
                if (l != null) {
                    View child = null;
                    for (int i = 0; i < getChildCount(); i++) {
                        View c = getChildAt(i);
                        if (e.getX() >= c.getLeft() && e.getX() < c.getRight()) {
                            child = c;
                        }
                    }
                    l.onItemLongClick(DragSortHListView.this, child, position, position);
                }
            }
        });
    }

    public void setDragHandler(DragSortHandler handler) {
        mHelper.setDragHandler(handler);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mHelper.isDragging()) {
            return mHelper.onTouchEvent(ev);
        }
        mLongPressDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
