/*
 * Gives playback the local file for an online page, looked up by file name, with the section id
 * used only when the file is not ready. With no online play manager it returns null. When the page
 * is not cached yet it pauses playback, shows the progress indicator, records which section to
 * resume and asks the manager to seek there, returning null.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;
import android.widget.Toast;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.playback.Playback;

final class LocalCachePathProvider implements Playback.OnlinePageLocalCache {
    final PlaybackActivity activity;
    
    LocalCachePathProvider(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final String getLocalCachePath(int sectionId, String fileName) {
        String pageLocalCacheFilePath = null;
        if (this.activity.onlinePlayManager != null) {
            pageLocalCacheFilePath = this.activity.onlinePlayManager.getPageLocalCacheFilePath(fileName);
            // Null means the page file is not available locally yet.
            if (pageLocalCacheFilePath == null) {
                if (this.activity.mPlayback != null) {
                    this.activity.mPlayback.holdOn();
                    if (this.activity.mProgress != null && this.activity.mProgress.getVisibility() != View.VISIBLE) {
                        this.activity.mProgress.setVisibility(View.VISIBLE);
                    }
                }
                // Finds the position of the section whose record id matches; if none matches, no
                // seek is requested and null is still returned.
                for (int i = 0; i < this.activity.sections.size(); i++) {
                    if (this.activity.sections.get(i).mRecordId == sectionId) {
                        this.activity.pendingSectionIndex = i;
                        this.activity.onlinePlayManager.seektoHoldOn(this.activity.pendingSectionIndex);
                        return pageLocalCacheFilePath;
                    }
                }
            } else if (pageLocalCacheFilePath.equals("CacheError")) {
                Toast.makeText(this.activity, ResourceUtils.getStringId(this.activity, "load_page_error"), Toast.LENGTH_SHORT).show();
            }
        }
        return pageLocalCacheFilePath;
    }
}
