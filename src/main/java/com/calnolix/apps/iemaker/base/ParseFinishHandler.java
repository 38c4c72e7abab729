/*
 * Receives parsed page lists for the playback activity. For older course versions it may clear a
 * resource folder flag. When a slide player exists, it stores the pages, attaches audio handlers,
 * turns relative page, media and audio paths into paths under the course folder, and sets up slide
 * playback.
 */
package com.calnolix.apps.iemaker.base;

import android.text.TextUtils;

import com.calnolix.apps.iemaker.base.playback.xml.PageXmlReader;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;

import java.util.ArrayList;
import java.util.List;

final class ParseFinishHandler implements PageXmlReader.ParseFinishListener {
    final PlaybackActivity activity;
    
    ParseFinishHandler(PlaybackActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Rewrites paths in place and recurses into children at every depth, so each list must pass
     * through only once; e.g. with course path "/sd/c", "p1.png" becomes "/sd/c/Pdf/p1.png".
     */
    private void prefixPagePaths(List<PageInfo> pageInfos) {
        if (pageInfos != null && pageInfos.size() > 0) {
            for (int j = 0; j < pageInfos.size(); j++) {
                PageInfo info = pageInfos.get(j);
                if (info.mPath != null)
                    info.mPath = this.activity.mPath + "/Pdf/" + info.mPath;
                // Media paths that start with http stay URLs; others go under /Video/.
                if (info.mMediaPath != null && !info.mMediaPath.startsWith("http"))
                    info.mMediaPath = activity.mPath + "/Video/" + info.mMediaPath;
                if (info.mPageAudioManager != null) {
                    ArrayList audios = info.mPageAudioManager.getAudioRecorderDatas();
                    if (audios != null) {
                        for (int k = 0; k < audios.size(); k++) {
                            AudioRecorderData recorder = (AudioRecorderData) audios.get(k);
                            if (recorder.mSavePath != null)
                                recorder.mSavePath = activity.mPath + "/Audio/" + recorder.mSavePath;
                        }
                    }
                }
                if (info.mChildrenPageList != null) {
                    prefixPagePaths(info.mChildrenPageList);
                }
            }
        }
    }
    
    public final void onParseFinish(boolean ifsuccess, ArrayList<PageInfo> pageInfos, String version) {
        if (!TextUtils.isEmpty(version)) {
            try {
                // A version below 2.1, e.g. "2.0", clears the flag only for playback type 18; a
                // version that is not a number is ignored.
                float version_float = Float.parseFloat(version);
                if ((version_float < 2.1f) && (this.activity.playbackType == 18)) {
                    PlaybackActivity.clearResourceFolderFlag(this.activity);
                }
            } catch (NumberFormatException e) {
            }
        }
        // Without a slide player, the parsed pages are not stored.
        if (activity.mSlideInPlayback != null) {
            this.activity.pageInfos = pageInfos;
            this.activity.attachAudioHandlers(this.activity.pageInfos);
            prefixPagePaths(this.activity.pageInfos);
            String path = null;
            // An http course path is passed on as null.
            if (!PlaybackActivity.isHttpPath(this.activity.mPath))
                path = this.activity.mPath;
            PlaybackActivity.setupSlidePlayback(this.activity, this.activity.mTouchView, this.activity.pageInfos, path, this.activity.mToolbarContainer, this.activity.thumbList, this.activity.thumbListH, this.activity.menuLayout, this.activity.mStateButton);
        }
    }
}
