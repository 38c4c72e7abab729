/*
 * Starts playback on a click by calling the dialog's playMedia with its stored mVideoPath,
 * mContext and mBaseLayout, the same call DialogMediaControl.start makes.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * 播放点击事件
 * 
 * 实现：  <strong>OnClickListener</strong>
 * 
 *
 */
final class PlayClickListener implements View.OnClickListener {

    

    final VideoAudioPlayDialog dialog;

    PlayClickListener(VideoAudioPlayDialog videoAudioPlayDialog) {
        super();
        this.dialog = videoAudioPlayDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.playMedia(dialog.mVideoPath, dialog.mContext, dialog.mBaseLayout);
    }
}
