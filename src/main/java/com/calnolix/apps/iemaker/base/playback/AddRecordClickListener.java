/*
 * Handles a tap on the slide while the add-record or add-audio tool is armed. It maps the tap from
 * zoomed screen coordinates to page coordinates, creates the current page's AudioRecordManager on
 * first need, and asks that manager to place a new recorder at the mapped point. The armed flag
 * and the tool state are then cleared.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.widget.TouchView;

final class AddRecordClickListener implements TouchView.OnClickListener {
	final SlideInPlayback playback;

	AddRecordClickListener(SlideInPlayback slideInPlayback) {
		super();
		this.playback = slideInPlayback;
	}

	@Override
	public void onClick(View v, MotionEvent event) {
		// Coordinates are truncated both before and after the transform, so a tap at (120.7, 80.4)
		// is passed in as (120, 80).
		int x = (int) event.getX();
		int y = (int) event.getY();
		PointF p = this.playback.mTouchView
				.transformZoomScreenPointToPageRect(x, y);
		int addRecorderPosX = (int) p.x;
		int addRecorderPosY = (int) p.y;
		PageInfo curPageInfo = this.playback.mCurPage;
		// The manager is created only when a save path exists, and it is given the current user
		// permission.
		if ((this.playback.mbAddRecord || this.playback.mbAddAudio)
				&& curPageInfo.mPageAudioManager == null
				&& this.playback.mAudioSavePath != null) {
			curPageInfo.mPageAudioManager = new AudioRecordManager(
					this.playback.mShareManager);
			curPageInfo.mPageAudioManager
					.setUserPermission(this.playback.mCurrentUserPermission);
		}
		// Record mode takes priority over audio mode: if both flags are set, only this branch
		// runs.
		if (this.playback.mbAddRecord && curPageInfo.mPageAudioManager != null) {
			if (this.playback.mCurPage != null) {
				// The page's hashCode serves as the page id passed to the recorder.
				int pageid = this.playback.mCurPage.hashCode();
				AudioRecordManager pageAudioMan = curPageInfo.mPageAudioManager;
				pageAudioMan.addNewRecorder(
						this.playback.mContext,
						this.playback.mTouchView,
						this.playback.mTransformARPosToCurScreenFunction,
						addRecorderPosX, addRecorderPosY, pageid,
						this.playback.mAudioSavePath,
						this.playback.mCurrentUserPermission | 4);
			}
			// The reset runs whether or not a recorder was placed, so one tap always disarms the
			// tool.
			SlideInPlayback.resetAddRecordFlag(this.playback);
			this.playback.clearToolState();

		} else if (this.playback.mbAddAudio
				&& curPageInfo.mPageAudioManager != null) {
			if (this.playback.mCurPage != null) {
				int pageid = this.playback.mCurPage.hashCode();
				AudioRecordManager pageAudioMan = curPageInfo.mPageAudioManager;
				pageAudioMan
						.addNewRecorder(
								this.playback.mContext,
								this.playback.mTouchView,
								this.playback.mTransformARPosToCurScreenFunction,
								addRecorderPosX,
								addRecorderPosY,
								pageid,
								this.playback.mAudioSavePath,
								this.playback.mCurrentUserPermission | 4,
								1);
			}
			SlideInPlayback.resetAddAudioFlag(this.playback);
			this.playback.clearToolState();
		}
	}
}
