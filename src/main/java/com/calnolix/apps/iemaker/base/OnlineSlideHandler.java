/*
 * Reacts to the online play manager's slide events for the playback activity. An error shows its
 * message and closes the activity half a second later. The first page cache progress report builds
 * a read-only slide player, points relative audio paths of pages and their direct children at the
 * course's Audio folder, and sets up online slide playback. Later reports show the waited-for page
 * once it is cached. When a page's XML file exists, it is parsed for the current user, and the
 * results go to the activity's slide parse listener.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

import com.calnolix.apps.iemaker.base.interactionlayer.data.User;
import com.calnolix.apps.iemaker.base.playback.OnlinePlayManager;
import com.calnolix.apps.iemaker.base.playback.SlideInPlayback;
import com.calnolix.apps.iemaker.base.playback.xml.PageXmlReader;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.widget.TouchView;

import java.io.File;
import java.util.ArrayList;

final class OnlineSlideHandler implements OnlinePlayManager.OnlineCourseSlideHandler {
    final PlaybackActivity activity;
    
    OnlineSlideHandler(PlaybackActivity activity) {
        this.activity = activity;
    }

    public final void onError(int errorCode, String errorMsg) {
        BaseUtils.showMessage(this.activity, errorMsg);
        // Finishing is posted 500 ms later on the activity's handler rather than done here.
        this.activity.mHandler.postDelayed(new FinishActivityRunnable(this), 500);
    }

    private void prefixAudioPaths(AudioRecordManager recordManager) {
        ArrayList recorders = recordManager.getAudioRecorderDatas();
        for (int i = 0; i < recorders.size(); i++) {
            AudioRecorderData recorderData = (AudioRecorderData)recorders.get(i);
            // Relative paths become course path + "/Audio/" + name, e.g. "/sd/c" and "a.mp3" give
            // "/sd/c/Audio/a.mp3"; http URLs stay as they are.
            if (recorderData.mSavePath != null && !recorderData.mSavePath.startsWith("http"))
                recorderData.mSavePath = activity.mPath + "/Audio/" + recorderData.mSavePath;
        }
    }
    
    public final void onPageCacheProgress(int index, int curIndex, boolean finished) {
        // Player creation and path prefixing run only while no player exists, so paths are
        // rewritten once.
        if (this.activity.mSlideInPlayback == null) {
            this.activity.mSlideInPlayback = new SlideInPlayback(this.activity, this.activity.mShareManager, this.activity.mHandler);
            this.activity.mSlideInPlayback.setSlideInPlaybackHandler(this.activity.slidePlaybackHandler);
            this.activity.mSlideInPlayback.setEditable(false);
            
            if (this.activity.pageInfos != null && this.activity.pageInfos.size() > 0) {
                for (int i = 0; i < this.activity.pageInfos.size(); i++) {
                    PageInfo pageInfo = this.activity.pageInfos.get(i);
                    if (pageInfo != null && pageInfo.mPageAudioManager != null && pageInfo.mPageAudioManager.getAudioRecorderDatas() != null) {
                        prefixAudioPaths(pageInfo.mPageAudioManager);
                    }
                    if (pageInfo != null && pageInfo.mChildrenPageList != null && pageInfo.mChildrenPageList.size() > 0) {
                        for (PageInfo childrenPageInfo : pageInfo.mChildrenPageList) {
                            if (childrenPageInfo != null && childrenPageInfo.mPageAudioManager != null && childrenPageInfo.mPageAudioManager.getAudioRecorderDatas() != null) {
                                prefixAudioPaths(childrenPageInfo.mPageAudioManager);
                            }
                        }
                    }
                }
            }
            
            PlaybackActivity localPlaybackActivity = this.activity;
            TouchView touchView = this.activity.mTouchView;
            ArrayList pages = this.activity.pageInfos;
            
            PlaybackActivity.setupOnlineSlidePlayback(localPlaybackActivity, touchView, pages, this.activity.mPath, this.activity.thumbList, this.activity.thumbListH, this.activity.slideCacheListener, this.activity.mProgress);
        } else if ((this.activity.pageIndex == index) && (this.activity.lastPageIndex == curIndex) && !this.activity.isFinishing()) {
            if (this.activity.mProgress != null)
                this.activity.mProgress.setVisibility(View.GONE);
            this.activity.mSlideInPlayback.showCurrent();
            this.activity.pageIndex = -1;
            this.activity.lastPageIndex = -1;
        }
    }

    public final void onPageFileReady(String filePath, String xmlPath) {
        // Nothing happens when the XML file is missing.
        if (new File(xmlPath).exists()) {
            PageXmlReader mPageXmlReader = new PageXmlReader(xmlPath);
            User owner = null;
            if (this.activity.mSlideInPlaybackParam != null) {
                // Without playback parameters the reader gets a null user.
                owner = this.activity.mSlideInPlaybackParam.mCurUser;
            }
            mPageXmlReader.setUser(owner);
            mPageXmlReader.setParseFinishListener(this.activity.slideParseListener);
            mPageXmlReader.startload();
        }
    }
}
