/*
 * Stops media playback in the dialog once the MediaPlayer it is registered on finishes, by calling
 * stopMediaPlay; the finished player argument is not used.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.media.MediaPlayer;

/**
 * 播放结束事件监听
 * 
 * 实现： <strong>OnCompletionListener</strong>
 * 
 *
 */
final class StopOnCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoAudioPlayDialog dialog;

    StopOnCompletionListener(VideoAudioPlayDialog videoAudioPlayDialog) {
        super();
        this.dialog = videoAudioPlayDialog;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        dialog.stopMediaPlay();
    }
}
