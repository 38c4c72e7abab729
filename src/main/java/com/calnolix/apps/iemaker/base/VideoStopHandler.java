/*
 * Runs when the video/audio dialog stops. It clears the manager's dialog reference, fetches a
 * share manager and gives it to the touch view, then sends the current page through it.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.widget.VideoAudioPlayDialog;

final class VideoStopHandler implements VideoAudioPlayDialog.VideoDialogStopListener {
	final SlideManager slideManager;

	VideoStopHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onStop() {
		this.slideManager.mVideoAudioDialog = null;
		// Fetched again on every stop with the manager's handler, and stored on the manager before
		// the touch view and page send use it.
		this.slideManager.mShareManager = MyShareManager
				.getInstance(this.slideManager.mContext,
						this.slideManager.mHandler);
		if (this.slideManager.mTouchView != null) {
			this.slideManager.mTouchView
					.setShareManager(this.slideManager.mShareManager);
		}
		int pageIndex = this.slideManager.mCurrentPageIndex;
		// A null or empty page list skips sending the page, as does a null share manager.
		if ((this.slideManager.mPageList != null)
				&& (this.slideManager.mPageList.size() > 0)) {
			PageInfo pageInfo = this.slideManager.mPageList
					.get(pageIndex);
			BaseUtils.outLog("pageSwitch", pageInfo.mPath);
			if (this.slideManager.mShareManager != null)
				this.slideManager.mShareManager.sendPage(pageInfo);
		}
	}
}
