/*
 * Closes the VideoAudioPlayDialog when the attached view is clicked, by calling its dismiss method
 * with no other checks.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * 关闭事件
 * 
 * 实现： <strong>OnClickListener</strong>
 * 
 *
 */
final class PlayDialogDismissClickListener implements View.OnClickListener {

    final VideoAudioPlayDialog dialog;

    PlayDialogDismissClickListener(VideoAudioPlayDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
