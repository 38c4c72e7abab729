package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * The start dialog's pdf button: hands the dialog to its PdfClickListener.
 */
final class PdfButtonClickListener implements View.OnClickListener {
    final CourseStartDialog dialog;

    PdfButtonClickListener(CourseStartDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.mPdfClickListener != null) {
            dialog.mPdfClickListener.onClick(dialog);
        }
    }
}
