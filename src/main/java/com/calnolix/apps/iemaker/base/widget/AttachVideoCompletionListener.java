/*
 * Ends playback when a MediaPlayer reports completion, by calling stopMediaPlay on the dialog held
 * by the given AttachVideoRun.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.media.MediaPlayer;

/**
 * 内部视频播放完成的事件监听
 * 
 * 实现： <strong>OnCompletionListener</strong>
 * 
 *
 */
final class AttachVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoAudioPlayDialog.AttachVideoRun run;

    AttachVideoCompletionListener(VideoAudioPlayDialog.AttachVideoRun attachvideoRun) {
        super();
        this.run = attachvideoRun;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        run.dialog.stopMediaPlay();
    }
}
