/*
 * Abstract base that lets a page treat image, text and audio children alike. Each subclass is a
 * RelativeLayout that reports its rectangles and its state. Deletes, state changes and moves go
 * back through the callback interfaces below, which the owner passes in.
 */
package com.calnolix.apps.iemaker.base.child;

import android.content.Context;
import android.graphics.RectF;
import android.widget.RelativeLayout;

/**
 * 页面上的子对象(图片、文字、音频)。状态 0 为未选中，1 为可编辑，2 为选中。
 */
public abstract class Child extends RelativeLayout {

    public Child(Context context) {
        super(context);
    }

    public abstract void delete();

    public abstract String getContent();

    public abstract RectF getFullRect();

    public abstract RectF getShowRect();

    public abstract int getState();

    public abstract void setState(int state);

    public abstract void restoreChildSize(int width, int height);

    public abstract void userSetShowRect(RectF rect, float degree);

    public interface DeleteHandler {
        void delete(Child child);
    }

    public interface StateChangeListener {
        void onStateChange(Child child, int state);
    }

    public interface PositionChangeListener {
        /**
         * Receives the child's new left and top margins together with its current size.
         */
        void onPositionChange(Child child, int left, int top, int width, int height);
    }

    public interface ColorChangeListener {
        void onColorChange(Child child, int color);
    }

    public interface TextSizeChangeListener {
        void onTextSizeChange(Child child, float textSize);
    }
}
