package com.galtalin.apps.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Adapter for the drag-sort lists whose items can show a delete button. createConvertView wraps
 * the item layout (given id 100, whose tag the lists read as the position) together with a delete
 * icon; setDeleteView shows that icon while delete status is on and the item may be deleted, and a
 * click on it hands the position to the DragSortDeleteHandler.
 */
public abstract class DragSortDeleteAdapter extends BaseAdapter {
    private static final int DELETE_VIEW_ID = 101;

    /** Told to delete the item at position. */
    public interface DragSortDeleteHandler {
        void onDelete(int position);
    }

    protected Context mContext;
    private final int mDeleteIconId;
    private boolean mbDeleteStatus = false;
    private DragSortDeleteHandler mDragDeleteHandler = null;

    public DragSortDeleteAdapter(Context context, int deleteIconId, DragSortDeleteHandler handler) {
        mContext = context;
        mDeleteIconId = deleteIconId;
        mDragDeleteHandler = handler;
    }

    public void setDragDeleteHandler(DragSortDeleteHandler handler) {
        mDragDeleteHandler = handler;
    }

    public boolean getDeleteStatus() {
        return mbDeleteStatus;
    }

    public void setDeleteStatus(boolean status) {
        mbDeleteStatus = status;
    }

    protected abstract boolean getIsDeleteEnable(int position);

    public View createConvertView(int position, int layoutId) {
        FrameLayout frame = new FrameLayout(mContext);
        View item = LayoutInflater.from(mContext).inflate(layoutId, frame, false);
        item.setId(DragSortHelper.POSITION_VIEW_ID);
        frame.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView delete = new ImageView(mContext);
        delete.setId(DELETE_VIEW_ID);
        delete.setImageResource(mDeleteIconId);
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(mDeleteClickListener);
        frame.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
        return frame;
    }

    public void setDeleteView(View convertView, int position) {
        View delete = convertView.findViewById(DELETE_VIEW_ID);
        if (delete != null) {
            delete.setTag(Integer.valueOf(position));
            delete.setVisibility(mbDeleteStatus && getIsDeleteEnable(position) ? View.VISIBLE : View.GONE);
        }
    }

    private final View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDragDeleteHandler != null && v.getTag() instanceof Integer) {
                mDragDeleteHandler.onDelete(((Integer) v.getTag()).intValue());
            }
        }
    };
}
