/*
 * Runs on the manager's Handler and reports a failed course index download to the error listener,
 * with the shared index error code and message.
 */
package com.calnolix.apps.iemaker.base.playback;

final class CourseErrorNotifier implements Runnable {
	
	final CourseIndexDownloader downloader;
	
	CourseErrorNotifier(CourseIndexDownloader dl) {
		downloader = dl;
	}
	
	public final void run() {
		downloader.manager.errorListener.onError(OnlinePlayManager.ERRORCODE_DOWNLOAD_INDEXFILE, 
				downloader.manager.mContext.getString(OnlinePlayManager.ERRORMSG_DOWNLOAD_INDEXFILE));
	}
}
