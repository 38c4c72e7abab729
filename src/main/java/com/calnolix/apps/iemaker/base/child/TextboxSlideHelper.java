package com.calnolix.apps.iemaker.base.child;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Width and position changes of a Textbox shared by its slide handles and its edit field. Widths
 * are clamped to the box's minimum width; the position listener hears each change.
 */
final class TextboxSlideHelper {

    private TextboxSlideHelper() {
    }

    /** Widens (dx > 0) or narrows the box; a left handle also moves the box by the change. */
    static void resize(Textbox box, int dx, boolean fromLeft) {
        if (box.mBaseLayout == null) {
            return;
        }
        ViewGroup.LayoutParams params = box.mBaseLayout.getLayoutParams();
        int oldWidth = box.mBaseLayout.getWidth();
        int width = fromLeft ? oldWidth - dx : oldWidth + dx;
        if (width < box.mMinWidth) {
            width = box.mMinWidth;
        }
        params.width = width;
        box.mBaseLayout.setLayoutParams(params);
        if (fromLeft) {
            move(box, oldWidth - width, 0);
        } else {
            notifyPosition(box);
        }
        box.requestLayout();
        box.invalidate();
    }

    /** Moves the box by dx, dy through its RelativeLayout margins. */
    static void move(Textbox box, int dx, int dy) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        if (params != null) {
            params.setMargins(params.leftMargin + dx, params.topMargin + dy, 0, 0);
            box.setLayoutParams(params);
        }
        notifyPosition(box);
    }

    private static void notifyPosition(Textbox box) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        if (box.mPositionChangeListener != null && params != null) {
            box.mPositionChangeListener.onPositionChange(box, params.leftMargin, params.topMargin,
                    box.getWidth(), box.getHeight());
        }
    }
}
