/*
 * ListView with drag reordering through DragSortHelper. A long click on an item starts the drag,
 * and the helper then takes every touch event until the finger lifts or the gesture is cancelled.
 * On lift, the handler is asked to move the item from its start to the item under the finger.
 */
package com.galtalin.apps.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Vertical list whose items can be reordered: a long press starts dragging an item, and lifting
 * the finger over another item asks the DragSortHandler to move it there.
 */
public class DragSortListView extends ListView {
    private final DragSortHelper mHelper = new DragSortHelper(this);

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragHandler(DragSortHListView.DragSortHandler handler) {
        mHelper.setDragHandler(handler);
    }

    /**
     * A drag can only start through this wrapper, so it must be set (null is fine) for reordering
     * to work.
     */
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The drag source is the adapter position, while the drop target is read from the
                // tag on each item's child with id 100; both must name the same positions.
                mHelper.startDrag(position);
                if (listener != null) {
                    listener.onItemLongClick(parent, view, position, id);
                }
                // Returns true whatever the caller's listener returns, so the long press is
                // consumed and not also taken as a click.
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While dragging, the helper consumes every event, so the list neither scrolls nor clicks
        // until ACTION_UP or ACTION_CANCEL ends the drag.
        if (mHelper.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
