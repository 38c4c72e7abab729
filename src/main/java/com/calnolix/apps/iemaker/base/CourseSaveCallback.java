/*
 * Recorder callback that saves a course through the slide manager's course handler. It passes on
 * the recorder's path, root, time cost and timestamp, and adds the manager's current course
 * knowledge and description.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.record.Recorder;

final class CourseSaveCallback implements Recorder.SaveCourseCallback {
	final SlideManager slideManager;

	CourseSaveCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final boolean saveCourse(String tempCourse,
			String ownCourseRootPath, long timeCost, long courseSaveTimeStamp) {
		return this.slideManager.mCourseHandler.saveCourse(tempCourse,
				ownCourseRootPath, timeCost, courseSaveTimeStamp,
				this.slideManager.mCourseKnowledge,
				this.slideManager.mCourseDscp);
	}
}
