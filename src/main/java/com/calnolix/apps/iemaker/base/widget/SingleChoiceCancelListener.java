package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * Cancel closes the single choice dialog without a choice.
 */
final class SingleChoiceCancelListener implements View.OnClickListener {
    final SingleChoiceDialog dialog;

    SingleChoiceCancelListener(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
