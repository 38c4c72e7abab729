/*
 * Completes a recording stop once background copy and thumbnail tasks are done, checking again
 * every 500 ms through the handler while mThreadCount is above zero.
 */
package com.calnolix.apps.iemaker.base.record;

final class RecordStopTask implements Runnable {
    final Recorder recorder;

    RecordStopTask(Recorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        // Wait until all pending save tasks have finished before cleaning up
        if (this.recorder.mThreadCount > 0) {
            this.recorder.mHandler.postDelayed(this.recorder.mFinishRunnable, 500);
            return;
        }
        this.recorder.mWriteFinished = true;
        this.recorder.mExecutorService.shutdown();
        this.recorder.mExecutorService = null;
        // The progress dialog is dismissed only if saving has also finished; otherwise it is left
        // open.
        if (this.recorder.mSaveFinished) {
            if (this.recorder.mProgressDialog != null) {
                this.recorder.mProgressDialog.dismiss();
                this.recorder.mProgressDialog = null;
            }
            if (this.recorder.bExitAftStop) {
                this.recorder.sendTimeUpdate();
            }
        }
    }
}
