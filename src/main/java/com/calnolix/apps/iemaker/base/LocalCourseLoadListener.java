/*
 * Fills the shared LocalCourseDetailHandler from a finished course index load and then calls its
 * parse listener. On success it copies records, tracks, summary and icon and totals the track
 * durations. On failure those fields keep whatever the handler already held, yet the listener is
 * still called with them.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.data.RecorderUtils;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;

/**
 * course_index.xml 读完后记下记录、音轨、总时长、简介（knowledge）和图标（description），
 * 再交给 parseCourseDetail 的监听者。
 */
final class LocalCourseLoadListener implements Loader.OnLoadFinishListener {
	final LocalCourseDetailHandler handler;

	LocalCourseLoadListener(LocalCourseDetailHandler handler) {
		this.handler = handler;
	}

	public final void onFinish(Loader loader, String xmlFile, boolean success) {
		if (success) {
			handler.records = loader.getRecords();
			handler.recordTracks = loader.getRecordTracks();
			handler.courseSummary = loader.getKnowledge();
			handler.courseIcon = loader.getDescription();
			// Reset before summing so a repeated load does not add to the old total; for example,
			// tracks of 3000 and 4500 ms give 7500.
			handler.mDuration = 0;
			if (handler.recordTracks != null) {
				for (RecorderUtils.RecordTrackItem track : handler.recordTracks) {
					handler.mDuration += track.mDuration;
				}
			}
		}
		if (handler.parseListener != null) {
			handler.parseListener.onParseFinish(handler.mTitle, handler.courseSummary, handler.courseIcon,
					handler.mDuration, handler.records, handler.recordTracks);
		}
	}
}
