package com.calnolix.apps.iemaker.base.widget;

import android.view.View;
import android.widget.ListView;

/**
 * Confirm hands the checked row (its index and text) to the ConfirmCallback; with no row checked
 * the dialog just closes.
 */
final class SingleChoiceConfirmListener implements View.OnClickListener {
    final SingleChoiceDialog dialog;

    SingleChoiceConfirmListener(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int which = dialog.mListView != null ? dialog.mListView.getCheckedItemPosition() : ListView.INVALID_POSITION;
        if (which != ListView.INVALID_POSITION && dialog.mStringArray != null && which < dialog.mStringArray.size()) {
            if (dialog.mConfirmCallback != null) {
                dialog.mConfirmCallback.onConfirm(dialog, which, dialog.mStringArray.get(which));
            }
        }
        dialog.dismiss();
    }
}
