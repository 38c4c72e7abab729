/*
 * Adapts VideoAudioPlayDialog's playback state to MyMediaController.MediaPlayerControl so the
 * controller can query and drive it. Each query and command checks mbSharePlay first and then uses
 * the dialog's own fields and timer. Otherwise it acts only for AUDIO media with a non-null
 * mAudioPlayer. In every other case it returns 0, -1 or false, or does nothing. Seeking is
 * reported as unavailable in both directions, while pausing is allowed.
 */
package com.calnolix.apps.iemaker.base.widget;

/**
 * 对话框内部内容播放的媒体操作类
 * 
 * 实现： <strong>MediaPlayerControl</strong>
 * 
 *
 */
final class DialogMediaControl implements MyMediaController.MediaPlayerControl {

    final VideoAudioPlayDialog dialog;

    DialogMediaControl(VideoAudioPlayDialog videoAudioPlayDialog) {
        super();
        this.dialog = videoAudioPlayDialog;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (dialog.mbSharePlay) {
            return dialog.mPlayingTime;
        } else if (dialog.mMediaType.equals(VideoAudioPlayDialog.MEDIA_TYPE.AUDIO)) {
            if (dialog.mAudioPlayer != null) {
                return dialog.mAudioPlayer.getCurrentPosition();
            }
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (dialog.mbSharePlay) {
            return dialog.mShareVideoDuration;
        } else if (dialog.mMediaType.equals(VideoAudioPlayDialog.MEDIA_TYPE.AUDIO)) {
            if (dialog.mAudioPlayer != null) {
                return dialog.mAudioPlayer.getDuration();
            }
        }
        // Reached for non-audio media or while mAudioPlayer is still null.
        return -1;
    }

    @Override
    public boolean isPlaying() {
        if (dialog.mbSharePlay) {
            // In mbSharePlay mode the running state comes from mPlayingTimer being non-null, not
            // from any player.
            return dialog.mPlayingTimer != null;
        } else if (dialog.mMediaType.equals(VideoAudioPlayDialog.MEDIA_TYPE.AUDIO)) {
            if (dialog.mAudioPlayer != null) {
                return dialog.mAudioPlayer.isPlaying();
            }
        }
        return false;
    }

    @Override
    public void pause() {
        if (dialog.mbSharePlay) {
            dialog.shareVideoPause();
            // Both steps are needed: shareVideoPause pauses the content, and stopping the timer is
            // what isPlaying checks in this mode.
            dialog.stopSharePlayingAnsycTimer();
        } else if (dialog.mMediaType.equals(VideoAudioPlayDialog.MEDIA_TYPE.AUDIO)) {
            if (dialog.mAudioPlayer != null) {
                dialog.mAudioPlayer.pause();
                // 录音进行中时一并暂停录音
                if (dialog.mRecorder != null
                        && dialog.mRecorder.getRecorderStatus() == 1) {
                    dialog.mRecorder.audioPause();
                }
            }
        }
    }

    @Override
    public void seekTo(int pos) {
        if (dialog.mbSharePlay) {
            // In mbSharePlay mode seeking only sets the field that getCurrentPosition returns, so
            // no player is moved.
            dialog.mPlayingTime = pos;
        } else if (dialog.mMediaType.equals(VideoAudioPlayDialog.MEDIA_TYPE.AUDIO)) {
            if (dialog.mAudioPlayer != null) {
                dialog.mAudioPlayer.seekTo(pos);
            }
        }

    }

    @Override
    public void start() {
        // Runs playMedia again with the dialog's stored path, context and layout, which is the
        // same call PlayClickListener makes.
        dialog.playMedia(dialog.mVideoPath, dialog.mContext, dialog.mBaseLayout);
    }
}
