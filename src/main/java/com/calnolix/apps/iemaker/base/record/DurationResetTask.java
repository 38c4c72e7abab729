/*
 * When run, sets the recorder's duration label to the time string for zero milliseconds, clearing
 * any elapsed time shown.
 */
package com.calnolix.apps.iemaker.base.record;

import com.calnolix.apps.iemaker.base.BaseUtils;

final class DurationResetTask implements Runnable {
    final Recorder recorder;

    DurationResetTask(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        this.recorder.mDurationTxt.setText(BaseUtils.getTimeStringByMilliSec(0));
    }
}
