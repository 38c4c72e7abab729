/*
 * Message handler on the slide manager that acts on the message code. 500 hides the pause button
 * and opens the save-resource dialog. 507 saves a course from a NormalProperty and 508 deletes a
 * course by path. 510 stores a pause section for the current page and asks whether to save or
 * delete the recording. Any other code is ignored.
 */
package com.calnolix.apps.iemaker.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.data.NormalProperty;

final class SlideMessageHandler extends Handler {
	final SlideManager slideManager;

	SlideMessageHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	/**
	 * super.dispatchMessage runs first, so any message callback or handleMessage runs before the
	 * switch.
	 */
	public final void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
		switch (msg.what) {
		case 500:
			this.slideManager.mPauseBtn.setVisibility(View.GONE);

			this.slideManager.showSaveResourceFileDlg();
			break;
		case 507:
			if (msg.obj != null) {
				NormalProperty np = (NormalProperty) msg.obj;
				if (this.slideManager.mCourseHandler != null) {
					// np.mTitle and np.mCount take the places that CourseSaveCallback fills with
					// root path and time cost, and the current time is the timestamp.
					this.slideManager.mCourseHandler
							.saveCourse(np.mPath, np.mTitle, np.mCount,
									System.currentTimeMillis(),
									this.slideManager.mCourseKnowledge,
									this.slideManager.mCourseDscp);
				}
			}
			break;
		case 508:
			if (msg.obj != null) {
				String coursePath = (String) msg.obj;
				if (this.slideManager.mCourseHandler != null) {
					this.slideManager.mCourseHandler.deleteCourse(coursePath);
				}
			}
			break;
		case 510:
			// With a null obj the name stays null but is still formatted into the message.
			String recordFileName = null;
			if (msg.obj != null) {
				String audiopath = (String) msg.obj;
				recordFileName = BaseUtils.getFileNameFromPath(audiopath);
			}

			if (this.slideManager.mRecorder != null) {
				// The current page is cloned and its path set to the one returned by snapshotPage,
				// so the recorder gets its own copy rather than the live page entry.
				PageInfo recordPageInfo = (PageInfo) this.slideManager.mPageList
						.get(this.slideManager.mCurrentPageIndex).clone();
				String recordAudioPath = SlideManager.snapshotPage(this.slideManager,
						this.slideManager.mCurrentPageIndex);
				recordPageInfo.mPath = recordAudioPath;

				this.slideManager.mRecorder.setPauseSection(recordPageInfo);
			}

			// Confirm leads to SaveCourseConfirmCallback and delete leads to
			// RecordDeleteConfirmCallback.
			BaseUtils
					.ShowConfirmDialog(
							this.slideManager.mContext,
							this.slideManager.mContext
									.getString(
											ResourceUtils
													.getStringId(
															this.slideManager.mContext,
															"playback_bgmusic_complete_msg"),
											recordFileName),
							ResourceUtils.getStringId(
									this.slideManager.mContext, "confirm"),
							new SaveCourseConfirmCallback(this),
							ResourceUtils.getStringId(
									this.slideManager.mContext, "delete"),
							new RecordDeleteConfirmCallback(this));
			break;
		default:
			break;
		}
	}
}
