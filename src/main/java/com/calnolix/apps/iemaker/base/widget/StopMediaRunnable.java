/*
 * Runnable that stops the media by calling stopMediaPlay on the dialog held by the StopPlayTask
 * given at construction.
 */
package com.calnolix.apps.iemaker.base.widget;

/**
 * 停止媒体播放的任务
 * 
 */
final class StopMediaRunnable implements Runnable {

    final VideoAudioPlayDialog.StopPlayTask task;

    StopMediaRunnable(VideoAudioPlayDialog.StopPlayTask stopPlayTask) {
        super();
        this.task = stopPlayTask;
    }

    @Override
    public void run() {

        task.dialog.stopMediaPlay();
    }
}
