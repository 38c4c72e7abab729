/*
 * Pauses the dialog's mVideoView on a click, reaching the dialog through the AttachVideoRun, and
 * ignores clicks while the video is not playing.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.View;

/**
 * 内部视频暂停点击事件
 * 
 * 实现： <strong>OnClickListener</strong>
 * 
 *
 */
final class PauseClickListener implements View.OnClickListener {

    final VideoAudioPlayDialog.AttachVideoRun run;

    PauseClickListener(VideoAudioPlayDialog.AttachVideoRun attachvideoRun) {
        super();
        this.run = attachvideoRun;
    }

    @Override
    public void onClick(View view) {
        if (run.dialog.mVideoView.isPlaying()) {
            run.dialog.mVideoView.pause();
        }
    }
}
