package com.calnolix.apps.iemaker.base.record;

import android.media.MediaPlayer;
import android.os.Message;

final class MediaCompletionListener
        implements android.media.MediaPlayer.OnCompletionListener {
    final Recorder recorder;

    MediaCompletionListener(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onCompletion(final MediaPlayer player) {
        // The music played to its end, so the whole track is kept (not clipped) when saving.
        this.recorder.setWholeMusicState(true);
        // When playback ends, the recorder is paused and message 510 with the audio source URL
        // goes to its handler.
        this.recorder.pause(null);
        final Message message = new Message();
        message.what = 510;
        message.obj = this.recorder.mAudioSourceUrl;
        this.recorder.mHandler.sendMessage(message);
    }
}
