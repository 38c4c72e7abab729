/*
 * Turns a finished local course load into a playable state on PlaybackActivity. It stores the
 * loaded tracks and records and totals their durations. It fills in the course property and builds
 * the sections, whose start times become seek bar marks. It then enables start and begins playback
 * if the activity is already flagged as playing.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.data.SectionData;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;

import java.util.ArrayList;

/**
 * 本地课件的录制读完后开始播放。
 */
final class LocalLoadFinishListener implements Loader.OnLoadFinishListener {
	final PlaybackActivity activity;

	LocalLoadFinishListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	/**
	 * 本地课件 course_index.xml 读完：算出总时长和各节，设置进度条，然后开始播放。
	 */
	@Override
	public final void onFinish(Loader loader, String xmlFile, boolean success) {
		// A load that finishes after the activity has begun closing changes nothing, not even the
		// progress bar.
		if (activity.isFinishing()) {
			return;
		}
		if (activity.mProgress != null) {
			activity.mProgress.setVisibility(View.GONE);
		}
		// Tracks and records are stored before the validity check, so even an invalid course
		// leaves them on the activity.
		activity.recordTrackItems = loader.getRecordTracks();
		activity.recordItems = loader.getRecords();
		if (!success || activity.recordTrackItems == null || activity.recordTrackItems.size() == 0) {
			BaseUtils.showMessage(activity, activity.getString(ResourceUtils.getStringId(activity, "invalid_course")));
			return;
		}
		activity.mDuration = 0;
		for (RecorderUtils.RecordTrackItem track : activity.recordTrackItems) {
			activity.mDuration += track.mDuration;
		}
		// A property is only created when the activity has none; an existing one keeps its own
		// path and title.
		if (activity.mCourseProperty == null) {
			activity.mCourseProperty = new NormalProperty();
			activity.mCourseProperty.mPath = activity.mPath;
			activity.mCourseProperty.mTitle = activity.fileName;
		}
		// The property's count is set to the total duration in milliseconds, and its last view
		// time is set to now.
		activity.mCourseProperty.mCount = activity.mDuration;
		activity.mCourseProperty.mLastViewTime = System.currentTimeMillis();
		activity.sections = PlaybackActivity.buildSections(activity.recordItems, activity.recordTrackItems);
		if (activity.seekBar != null) {
			ArrayList<Long> points = null;
			// With no sections the seek bar gets a null list of marks instead of an empty one.
			if (activity.sections != null) {
				points = new ArrayList<Long>();
				for (SectionData s : activity.sections) {
					points.add(s.mAbsoMilliSeconds);
				}
			}
			activity.seekBar.initSeekBar(activity.mDuration, points);
		}
		if (activity.totalTimeText != null) {
			activity.totalTimeText.setText(BaseUtils.getTimeStringByMilliSec(activity.mDuration));
		}
		PlaybackActivity.enableStart(activity);
		// Playback only starts here when a playback object exists and mbPlaying is already set;
		// otherwise only enableStart has run.
		if (activity.mPlayback != null && activity.mbPlaying) {
			activity.mPlayback.start(activity.mTouchView, activity.mPath, activity.recordTrackItems,
					activity.recordItems, activity.mScreenWidth, activity.mScreenHeight, activity.mProgress);
		}
	}
}
