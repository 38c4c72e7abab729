/*
 * Runs on the manager's Handler and reports a failed page index download to the slide handler,
 * with the shared error code and message.
 */
package com.calnolix.apps.iemaker.base.playback;

final class PageErrorNotifier implements Runnable {
	
	final PageIndexDownloader downloader;
	
	PageErrorNotifier(PageIndexDownloader dl) {
		downloader = dl;
	}
	
	public final void run() {
		downloader.manager.slideHandler.onError(OnlinePlayManager.ERRORCODE_DOWNLOAD_INDEXFILE, 
				downloader.manager.mContext.getString(OnlinePlayManager.ERRORMSG_DOWNLOAD_INDEXFILE));
	}
}
