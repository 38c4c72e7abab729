/*
 * Recorder callback that forwards course deletion to the slide manager's course handler and
 * returns its result unchanged.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.record.Recorder;

final class CourseDeleteCallback implements Recorder.DeleteCourseCallback {
	final SlideManager slideManager;

	CourseDeleteCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final boolean deleteCourse(String tempCourse) {
		return this.slideManager.mCourseHandler.deleteCourse(tempCourse);
	}
}
