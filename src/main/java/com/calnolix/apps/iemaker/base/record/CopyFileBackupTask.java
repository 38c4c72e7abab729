/*
 * Copies one file from sourcePath to targetPath, then takes itself off the recorder's shared count
 * of outstanding tasks.
 */
package com.calnolix.apps.iemaker.base.record;

import com.calnolix.apps.iemaker.base.BaseUtils;

import java.io.File;

final class CopyFileBackupTask implements Runnable {
    final Recorder recorder;
    private final String sourcePath;
    private final String targetPath;

    CopyFileBackupTask(Recorder recorder, String sourcePath, String targetPath) {
        this.recorder = recorder;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public final void run() {
        BaseUtils.copyFile(new File(this.sourcePath), new File(this.targetPath));
        // The check keeps mThreadCount from dropping below zero; RecordStopTask keeps waiting
        // until it reaches zero.
        if (this.recorder.mThreadCount > 0) {
            this.recorder.mThreadCount--;
        }
    }
}
