/*
 * Background job that prepareCourse starts on a new thread to download the course index into
 * courseIndexFile, then posts a ready or error notifier to the manager's Handler.
 */
package com.calnolix.apps.iemaker.base.playback;

import java.io.File;

final class CourseIndexDownloader implements Runnable {
	
	final OnlinePlayManager manager;
	
	private final String courseIndexUrl;
	
	CourseIndexDownloader(OnlinePlayManager m,String url) {
		manager = m;
		courseIndexUrl  = url;
	}
	public final void run() {
		boolean ret = OnlinePlayManager.downloadByUrl(courseIndexUrl,	
							new File(manager.courseIndexFile));
		// Success also needs the file on disk; with no error listener set, a failure posts
		// nothing.
		if ((ret && new File(manager.courseIndexFile).exists())) {
			manager.mHandler.post(new CourseReadyNotifier(this));
		} else if(manager.errorListener!=null) {
			manager.mHandler.post(new CourseErrorNotifier(this));
		}
	}
	
}
