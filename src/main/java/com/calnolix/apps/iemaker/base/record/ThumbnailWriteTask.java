/*
 * Builds a thumbnail for a page source and stores it as a JPEG cache file when run. The literal
 * source "audio" selects a bundled drawable resource, while any other value is treated as a path
 * and decoded by BaseUtils.loadBitmap. Afterwards the recorder's pending-task counter is lowered,
 * which RecordStopTask watches before finishing a stop.
 */
package com.calnolix.apps.iemaker.base.record;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.BaseUtils;

import java.io.File;

final class ThumbnailWriteTask implements Runnable {
    final Recorder recorder;
    private final String source;
    private final File cacheFile;

    ThumbnailWriteTask(Recorder recorder, String source, File cacheFile) {
        this.recorder = recorder;
        this.source = source;
        this.cacheFile = cacheFile;
    }

    @Override
    public final void run() {
        Bitmap loadBitmap;
        if (this.source.equals("audio")) {
            loadBitmap = BitmapFactory
                                 .decodeResource(this.recorder.mContext
                                                             .getResources(),
                                                 ResourceUtils.getDrawableId(
                                                         this.recorder.mContext,
                                                         "ecourse_audio"));
        } else {
            loadBitmap = BaseUtils.loadBitmap(this.source, 320, 0);
        }
        // A failed decode yields null; then no cache file is written, but the counter is still
        // decremented.
        if (loadBitmap != null) {
            BaseUtils.writeToCacheJPEG(loadBitmap, this.cacheFile.getPath());
        }
        if (this.recorder.mThreadCount > 0) {
            this.recorder.mThreadCount--;
        }
    }
}
