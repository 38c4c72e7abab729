/*
 * Background job started by prepareCourseSlide that downloads the page index into pageIndexFile
 * and posts a ready or error notifier to the Handler.
 */
package com.calnolix.apps.iemaker.base.playback;

import java.io.File;

final class PageIndexDownloader implements Runnable {
	
	final OnlinePlayManager manager;
	
	private final String pageIndexUrl;
	
	PageIndexDownloader(OnlinePlayManager m,String url) {
		manager = m;
		pageIndexUrl  = url;
	}
	
	public final void run() {
		boolean ret = OnlinePlayManager.downloadByUrl(pageIndexUrl,	
							new File(manager.pageIndexFile));
		// Success also needs the file on disk; with no slide handler set, a failure posts nothing.
		if (ret && new File(manager.pageIndexFile).exists()) {
			manager.mHandler.post(new PageReadyNotifier(this));
		} else if(manager.slideHandler!=null) {
			manager.mHandler.post(new PageErrorNotifier(this));
		}
	}
	
}
