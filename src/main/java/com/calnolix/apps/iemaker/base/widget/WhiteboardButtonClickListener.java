package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * The start dialog's whiteboard button: hands the dialog to its WhiteboardClickListener.
 */
final class WhiteboardButtonClickListener implements View.OnClickListener {
    final CourseStartDialog dialog;

    WhiteboardButtonClickListener(CourseStartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.mWhiteboardClickListener != null) {
            dialog.mWhiteboardClickListener.onClick(dialog);
        }
    }
}
