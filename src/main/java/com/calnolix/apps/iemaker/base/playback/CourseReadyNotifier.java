/*
 * Posted after the course index arrives; passes the course cache folder and the local index path
 * to the ready listener.
 */
package com.calnolix.apps.iemaker.base.playback;

final class CourseReadyNotifier implements Runnable {
	
	final CourseIndexDownloader downloader;
	
	CourseReadyNotifier(CourseIndexDownloader dl) {
		downloader = dl;
	}
	
	public final void run() {
		downloader.manager.courseReadyListener.onReady(downloader.manager.courseCacheDir, 
							downloader.manager.courseIndexFile);
	}
}
