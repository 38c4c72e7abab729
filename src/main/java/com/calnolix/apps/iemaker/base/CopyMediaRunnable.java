/*
 * Copies one media file in the background. On success it points the page's media path at the copy,
 * and it always lowers the manager's pending-copy count.
 */
package com.calnolix.apps.iemaker.base;

import java.io.File;

final class CopyMediaRunnable implements Runnable {
	final SlideManager slideManager;
	private final String sourcePath;
	private final String destPath;
	private final PageInfo pageInfo;

	CopyMediaRunnable(SlideManager slideManager, String sourcePath,
			String destPath, PageInfo pageInfo) {
		this.slideManager = slideManager;
		this.sourcePath = sourcePath;
		this.destPath = destPath;
		this.pageInfo = pageInfo;
	}

	public final void run() {
		File source = new File(this.sourcePath);
		File dest = new File(this.destPath);

		// A negative result from copyFile counts as failure, so the page keeps its original media
		// path.
		if (BaseUtils.copyFile(source, dest) >= 0)
			this.pageInfo.mMediaPath = dest.getPath();
		// The count drops whether or not the copy succeeded. SavePageTask polls this count and
		// does not go on until it reaches zero.
		if (this.slideManager.mThreadCount > 0)
			this.slideManager.mThreadCount--;
	}
}
