/*
 * Serves as a MediaRecorder error listener for a recorder; its callback body is empty, so reported
 * errors change no recorder state.
 */
package com.calnolix.apps.iemaker.base.record;

import android.media.MediaRecorder;

final class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final Recorder recorder;

    RecorderErrorListener(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void onError(MediaRecorder mediaRecorder, int what, int extra) {
    }
}
