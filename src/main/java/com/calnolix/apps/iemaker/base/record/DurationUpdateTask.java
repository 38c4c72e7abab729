/*
 * Shows one fixed elapsed time on the recorder's duration label; the milliseconds are captured at
 * construction, so each instance displays the snapshot it was created with.
 */
package com.calnolix.apps.iemaker.base.record;

import com.calnolix.apps.iemaker.base.BaseUtils;

final class DurationUpdateTask implements Runnable {
    final Recorder.RecordTimerTask owner;
    private final long durationMillis;

    DurationUpdateTask(Recorder.RecordTimerTask recordTimerTask, long j) {
        this.owner = recordTimerTask;
        this.durationMillis = j;
    }

    @Override
    public final void run() {
        this.owner.recorder.mDurationTxt.setText(BaseUtils.getTimeStringByMilliSec(this.durationMillis));
    }
}
