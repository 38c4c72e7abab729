/*
 * Runs on the Handler once the page index is downloaded, giving the slide handler the cache folder
 * and local page index path if a handler is set.
 */
package com.calnolix.apps.iemaker.base.playback;

final class PageReadyNotifier implements Runnable {
	
	final PageIndexDownloader downloader;
	
	PageReadyNotifier(PageIndexDownloader dl) {
		downloader = dl;
	}
	
	public final void run() {
		if(downloader.manager.slideHandler!=null) {
			downloader.manager.slideHandler.onPageFileReady(
					downloader.manager.courseCacheDir, 
					downloader.manager.pageIndexFile);
		}
	}
}
