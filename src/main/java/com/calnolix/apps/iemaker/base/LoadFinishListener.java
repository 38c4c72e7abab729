/*
 * Handles the end of a course index load for the playback activity. On success it copies the
 * loaded records and tracks into the activity, totals the course duration, refreshes the stored
 * course property, and builds sections whose start times become seek bar marks. It then hands the
 * data to the playback engine, and for online playback starts caching sections, reporting progress
 * to a tracker keyed by the first track's title. A course with no tracks, or an online course
 * whose first track has no title, shows the invalid course message instead.
 */
package com.calnolix.apps.iemaker.base;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;

import java.util.ArrayList;

final class LoadFinishListener implements Loader.OnLoadFinishListener {
    final PlaybackActivity activity;
    
    LoadFinishListener(PlaybackActivity activity) {
        this.activity = activity;
    }
    
    public final void onFinish(Loader loader, String xmlFile, boolean success) {
        // Only a successful load is handled; a call with success false does nothing.
        if (success) {
            // The result is dropped if the activity is already finishing, so nothing is written
            // into an activity that is shutting down.
            if (this.activity.isFinishing()) {
                return;
            }
            
            this.activity.recordTrackItems = loader.getRecordTracks();
            this.activity.recordItems = loader.getRecords();
            if (this.activity.recordTrackItems != null && this.activity.recordTrackItems.size() > 0) {
                if (this.activity.seekBar != null && this.activity.recordTrackItems != null && this.activity.recordTrackItems.size() > 0) {
                    this.activity.mDuration = 0;
                    // Course duration is the sum of all track durations; for example, tracks of
                    // 30000 and 45000 ms give 75000 ms, which sets the seek bar length and the
                    // total time label.
                    for (int i = 0; i < this.activity.recordTrackItems.size(); i++) {
                        this.activity.mDuration += this.activity.recordTrackItems.get(i).mDuration;
                    }
                    // A property is created only on the first load; on later loads the existing
                    // one is kept and just refreshed below.
                    if (this.activity.mCourseProperty == null) {
                        this.activity.mCourseProperty = new NormalProperty();
                        this.activity.mCourseProperty.mPath = this.activity.mPath;
                        this.activity.mCourseProperty.mTitle = this.activity.fileName;
                        this.activity.mCourseProperty.mLastViewTime = System.currentTimeMillis();
                    }
                    this.activity.mCourseProperty.mLastViewTime = System.currentTimeMillis();
                    // mCount receives the total duration in milliseconds.
                    this.activity.mCourseProperty.mCount = this.activity.mDuration;
                    this.activity.sections = PlaybackActivity.buildSections(this.activity.recordItems, this.activity.recordTrackItems);
                    ArrayList pointlist = null;
                    // pointlist stays null when there are no sections, so the seek bar gets no
                    // marks.
                    if (this.activity.sections != null && this.activity.sections.size() > 0) {
                        pointlist = new ArrayList();
                        for (int i = 0; i < this.activity.sections.size(); i++) {
                            pointlist.add(this.activity.sections.get(i).mAbsoMilliSeconds);
                        }
                    }
                    this.activity.seekBar.initSeekBar(this.activity.mDuration, pointlist);
                    this.activity.totalTimeText.setText(BaseUtils.getTimeStringByMilliSec(this.activity.mDuration));
                }
                if (this.activity.mPlayback != null) {
                    this.activity.mPlayback.setup(this.activity.mTouchView, this.activity.mPath, this.activity.recordTrackItems, this.activity.recordItems, this.activity.mScreenWidth, this.activity.mScreenHeight);
                }
                if (this.activity.onlinePlayManager != null) {
                    // Index 0 is valid here because the enclosing check requires at least one
                    // track.
                    RecorderUtils.RecordTrackItem trackItem = this.activity.recordTrackItems.get(0);
                    if ((trackItem != null) && (trackItem.mTitle != null)) {
                        // The tracker is created once and afterwards only pointed at the new
                        // title, so repeated loads reuse it.
                        if (this.activity.cacheProgressHandler == null) {
                            this.activity.cacheProgressHandler = this.activity.new CacheProgressTracker(trackItem.mTitle);
                        } else {
                            this.activity.cacheProgressHandler.resetCachePath(trackItem.mTitle);
                        }
                        this.activity.onlinePlayManager.startCache(this.activity.sections, this.activity.cacheProgressHandler);
                    } else {
                        BaseUtils.showMessage(this.activity, this.activity.getString(ResourceUtils.getStringId(this.activity, "invalid_course")));
                    }
                }
            } else {
                BaseUtils.showMessage(this.activity, this.activity.getString(ResourceUtils.getStringId(this.activity, "invalid_course")));
            }
        }
    }
}
