/*
 * Keeps two views of a page's children. mChildDatas is the saved list, with positions relative to
 * the page picture; mChildViews maps the live views on the touch view to their data. showChild
 * turns data into a view, converting the rect through ChildRectTransformHandler. The callbacks
 * given to each child turn view changes back into data and, while the recorder's status is 1, into
 * recorder calls. Data can outlive its view: removeChildrenFormPage drops only the views, and
 * restoreChildren rebuilds them from the list.
 */
package com.calnolix.apps.iemaker.base.child;

import android.content.Context;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.calnolix.apps.iemaker.base.record.Recorder;
import com.calnolix.apps.iemaker.base.widget.TouchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一页的子对象(图片、音频、文字)：保存它们的数据，在触摸视图上显示、移动和删除它们，
 * 录制中时把新增、移动和删除交给录制器。数据中的位置是相对原始页面图片的位置。
 */
public class ChildManager {
    private final Context mContext;
    private final TouchView mTouchView;
    private final Recorder mRecorder;
    private final String mCacheFolder;
    private final ChildRectTransformHandler mRectHandler;
    private final ChildStateChangeListener mStateChangeListener;

    /**
     * Not final: restoreChildren(List) replaces it with a new list, so a caller holding an earlier
     * getChildlist result keeps the old one.
     */
    private ArrayList<ChildData> mChildDatas = new ArrayList<ChildData>();
    /**
     * Keyed by view identity; the delete and position callbacks ignore any view that was never put
     * here.
     */
    private final Map<Child, ChildData> mChildViews = new HashMap<Child, ChildData>();

    public ChildManager(Context context, TouchView touchView, Recorder recorder, String cacheFolder,
                        ChildRectTransformHandler rectHandler, ChildStateChangeListener stateChangeListener) {
        mContext = context;
        mTouchView = touchView;
        mRecorder = recorder;
        mCacheFolder = cacheFolder;
        mRectHandler = rectHandler;
        mStateChangeListener = stateChangeListener;
    }

    public ArrayList<ChildData> getChildlist() {
        return mChildDatas;
    }

    private RectF toAbsolute(RectF relative) {
        // With no handler, or when the handler returns null, the rect is copied unchanged instead
        // of being converted.
        RectF r = mRectHandler != null ? mRectHandler.transformRelativeRectToAbsoluteRect(relative) : null;
        return r != null ? r : new RectF(relative);
    }

    private RectF toRelative(RectF absolute) {
        RectF r = mRectHandler != null ? mRectHandler.transformAbsoluteRectToRelativeRect(absolute) : null;
        return r != null ? r : new RectF(absolute);
    }

    private boolean isRecording() {
        return mRecorder != null && mRecorder.getRecorderStatus() == 1;
    }

    /** 为一条数据建立视图并放到触摸视图上 */
    private void showChild(ChildData data) {
        // Data with no host view or no rect is skipped, but it stays in mChildDatas.
        if (mTouchView == null || data == null || data.mRelativeRect == null) {
            return;
        }
        RectF rect = toAbsolute(data.mRelativeRect);
        Child child;
        if (ChildData.CHILDTYPE_IMAGE.equals(data.mChildType)) {
            Imagebox box = new Imagebox(mContext, data.mContent, mDeleteHandler, mStateListener, mPositionListener, mCacheFolder);
            // A null result from restoreToParent leaves the data with no view and keeps it out of
            // mChildViews.
            if (box.restoreToParent(mTouchView, rect) == null) {
                return;
            }
            child = box;
        } else {
            // Any type other than image or audio is shown as a text box holding mContent.
            if (ChildData.CHILDTYPE_AUDIO.equals(data.mChildType)) {
                child = new AudioBox(mContext, data.mContent, mDeleteHandler, mStateListener, mPositionListener);
            } else {
                Textbox box = new Textbox(mContext, mDeleteHandler, mStateListener, mPositionListener, null, null);
                box.setText(data.mContent);
                box.restoreChildSize((int) rect.width(), (int) rect.height());
                child = box;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The margins place the view at the rect's truncated top-left corner, so (12.7, 30.2)
            // gives 12, 30.
            params.leftMargin = (int) rect.left;
            params.topMargin = (int) rect.top;
            mTouchView.addView(child, params);
        }
        child.setState(0);
        mChildViews.put(child, data);
    }

    /** 重新显示本页保存的子对象 */
    public void restoreChildren() {
        // Views are cleared first, so repeated calls never leave two views for one data item.
        removeChildrenFormPage();
        for (ChildData data : mChildDatas) {
            showChild(data);
        }
    }

    /** 以给定数据替换本页子对象并显示 */
    public void restoreChildren(List<ChildData> list) {
        // The list is copied into a new one, and a null list leaves the page empty.
        mChildDatas = new ArrayList<ChildData>();
        if (list != null) {
            mChildDatas.addAll(list);
        }
        restoreChildren();
    }

    /** 新增一个子对象并显示，录制中则记录 */
    public void restoreChild(ChildData data) {
        if (data == null) {
            return;
        }
        mChildDatas.add(data);
        showChild(data);
        if (isRecording()) {
            mRecorder.addPageChild(data);
        }
    }

    /** 从触摸视图上移除子对象的视图，数据保留 */
    public void removeChildrenFormPage() {
        for (Child child : mChildViews.keySet()) {
            if (mTouchView != null) {
                mTouchView.removeView(child);
            }
        }
        mChildViews.clear();
    }

    private Child findView(int id) {
        // Linear search in hash order; when ids are duplicated, which view is found is
        // unspecified.
        for (Map.Entry<Child, ChildData> e : mChildViews.entrySet()) {
            if (e.getValue().mId == id) {
                return e.getKey();
            }
        }
        return null;
    }

    /**
     * rect is relative to the page picture; it is stored as a copy and converted to absolute for
     * the view. Only the first data item with this id changes, and nothing is sent to the
     * recorder.
     */
    public void setChildPos(int id, RectF rect, float degree) {
        for (ChildData data : mChildDatas) {
            if (data.mId == id) {
                data.mRelativeRect = new RectF(rect);
                data.mDegree = degree;
                Child child = findView(id);
                if (child != null) {
                    child.userSetShowRect(toAbsolute(rect), degree);
                }
                break;
            }
        }
    }

    /**
     * Removes the view and the first data item with this id; recording is left to the delete
     * handler.
     */
    public void deleteChild(int id) {
        Child child = findView(id);
        if (child != null) {
            mChildViews.remove(child);
            if (mTouchView != null) {
                mTouchView.removeView(child);
            }
        }
        for (int i = 0; i < mChildDatas.size(); i++) {
            if (mChildDatas.get(i).mId == id) {
                mChildDatas.remove(i);
                break;
            }
        }
    }

    private final Child.DeleteHandler mDeleteHandler = new Child.DeleteHandler() {
        @Override
        public void delete(Child child) {
            ChildData data = mChildViews.get(child);
            if (data != null) {
                // deleteChild also removes the map entry, so a second delete of the same view
                // finds no data and does nothing.
                deleteChild(data.mId);
                if (isRecording()) {
                    mRecorder.deleteChild(data.mId);
                }
            }
        }
    };

    private final Child.StateChangeListener mStateListener = new Child.StateChangeListener() {
        @Override
        public void onStateChange(Child child, int state) {
            if (mStateChangeListener != null) {
                mStateChangeListener.onChildStateChange(child, state);
            }
        }
    };

    private final Child.PositionChangeListener mPositionListener = new Child.PositionChangeListener() {
        @Override
        public void onPositionChange(Child child, int left, int top, int width, int height) {
            ChildData data = mChildViews.get(child);
            if (data == null) {
                return;
            }
            // The child's own show rect takes precedence; the margins and size passed in are used
            // only when it returns null.
            RectF show = child.getShowRect();
            if (show == null) {
                show = new RectF(left, top, left + width, top + height);
            }
            data.mRelativeRect = toRelative(show);
            if (isRecording()) {
                // The degree sent is the stored one, because a move never changes it.
                mRecorder.childPosChange(data.mId, data.mRelativeRect, data.mDegree);
            }
        }
    };

    public interface ChildStateChangeListener {
        void onChildStateChange(Child child, int state);
    }

    public interface ChildRectTransformHandler {
        RectF transformAbsoluteRectToRelativeRect(RectF screenRect);

        RectF transformRelativeRectToAbsoluteRect(RectF pictureRect);
    }
}
