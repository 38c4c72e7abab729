/*
 * Adds a horn where the user taps while the editor is in add record or add audio mode. The tap is
 * mapped to page coordinates, and the page gets an audio manager on first use. The horn is then
 * created either for recording or for picked audio, and add mode ends.
 */
package com.calnolix.apps.iemaker.base;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.widget.TouchView;

/**
 * 添加喇叭模式下点击页面：在点击处(换算为页面坐标)新建录音喇叭(录音或选择音频)，然后退出添加模式。
 */
final class TouchViewClickListener implements TouchView.OnClickListener {
	final SlideManager slideManager;

	TouchViewClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onClick(View v, MotionEvent event) {
		SlideManager m = this.slideManager;
		PageInfo page = m.getCurrentPageInfo();
		// Outside both add modes, or without a page or touch view, the tap is ignored and the tool
		// state is kept.
		if (page == null || m.mTouchView == null || (!m.mbAddRecord && !m.mbAddAudio)) {
			return;
		}
		PointF p = m.mTouchView.transformZoomScreenPointToPageRect(event.getX(), event.getY());
		// A manager is only created when an audio save path is set; without one nothing is added,
		// but clearToolState still ends the mode.
		if (page.mPageAudioManager == null && m.mAudioSavePath != null) {
			page.mPageAudioManager = new AudioRecordManager(m.mShareManager);
			page.mPageAudioManager.setAudioRecorderHandler(m.getAudioRecorderHandler());
			page.mPageAudioManager.setUserPermission(m.mCurrentUserPermission);
		}
		AudioRecordManager audioMan = page.mPageAudioManager;
		if (audioMan != null) {
			// The page's identity hash serves as the horn's page id.
			int pageid = page.hashCode();
			if (m.mbAddRecord) {
				// New horns get the current permission ORed with 4; the audio variant also passes
				// an extra argument of 1.
				audioMan.addNewRecorder(m.mContext, m.mTouchView, m.mTransformARPosToCurScreenFunction,
						(int) p.x, (int) p.y, pageid, m.mAudioSavePath, m.mCurrentUserPermission | 4);
			} else {
				audioMan.addNewRecorder(m.mContext, m.mTouchView, m.mTransformARPosToCurScreenFunction,
						(int) p.x, (int) p.y, pageid, m.mAudioSavePath, m.mCurrentUserPermission | 4, 1);
			}
			// The page is marked edited only when an audio manager existed and a horn was added.
			m.setIsEdited(true);
		}
		m.clearToolState();
	}
}
