package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * 关闭事件2
 * 
 * 实现： <strong>OnClickListener</strong>
 * 
 *
 */
final class DismissClickListener2 implements View.OnClickListener {

    final VideoAudioPlayDialog dialog;

    DismissClickListener2(VideoAudioPlayDialog VideoAudioPlayDialog) {
        super();
        this.dialog = VideoAudioPlayDialog;
    }

    @Override
    public void onClick(View view) {
        // This listener only closes the dialog and stops no playback itself.
        dialog.dismiss();
    }
}
