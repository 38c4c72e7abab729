/*
 * Each callback reads the recorder's current data object and passes it to one send method of the
 * manager's shareManager. The shareManager is looked up on every event, so one set or cleared
 * later is respected, and when it is null the event is dropped.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

/**
 * 页面录音控件的事件监听：把删除、状态变化、移动、播放和停止播放转发给共享管理器。
 */
final class AudioRecorderListenerImpl implements AudioRecorder.AudioRecorderListener {
    final AudioRecordManager manager;

    AudioRecorderListenerImpl(AudioRecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void delete(AudioRecorder audioRecorder) {
        if (manager.shareManager != null) {
            manager.shareManager.sendDeleteAudioRecorderInSLidePage(audioRecorder.getData());
        }
    }

    @Override
    public void onStateChange(AudioRecorder audioRecorder, int state) {
        if (manager.shareManager != null) {
            manager.shareManager.sendAudioRecorderChangeState(audioRecorder.getData());
        }
    }

    @Override
    public void onPositionChange(AudioRecorder audioRecorder, int x, int y) {
        if (manager.shareManager != null) {
            manager.shareManager.sendMoveAudioRecorderInSlidePage(audioRecorder.getData());
        }
    }

    @Override
    public void startPlayback(AudioRecorder audioRecorder) {
        if (manager.shareManager != null) {
            manager.shareManager.sendPlaybackAudioRecorderInSlidePage(audioRecorder.getData());
        }
    }

    @Override
    public void stopPlayback(AudioRecorder audioRecorder) {
        if (manager.shareManager != null) {
            manager.shareManager.sendStopAudioRecorderPlay(audioRecorder.getData());
        }
    }
}
