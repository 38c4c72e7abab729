/*
 * Decides whether a down event on the editor's touch view goes on to normal touch handling. On
 * video and audio pages, a hit on the play button stops it. Otherwise the page's audio manager is
 * told which horn, if any, was hit, and a hit horn stops the event.
 */
package com.calnolix.apps.iemaker.base;

import android.graphics.Rect;
import android.widget.ImageView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorder;
import com.calnolix.apps.iemaker.base.widget.TouchView;

/**
 * Returning true lets the down event continue; false means a media play button or a horn took it.
 */
final class TouchDownEventHandler implements TouchView.DownEventHandle {
	final SlideManager slideManager;

	TouchDownEventHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public boolean onDownEvent(float x, float y) {
		PageInfo page = slideManager.getCurrentPageInfo();
		// No current page: the event passes.
		if (page == null) {
			return true;
		}
		if (page.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO) || page.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
			ImageView videoBtn = (ImageView) slideManager.mTouchView.findViewById(
					ResourceUtils.getId(slideManager.mContext, "video_btn"));
			if (videoBtn != null) {
				Rect hit = new Rect();
				videoBtn.getHitRect(hit);
				// getHitRect gives the button's bounds in its parent's coordinates, and the float
				// point is truncated before the test.
				if (hit.contains((int) x, (int) y)) {
					return false;
				}
			}
		}
		if (page.mPageAudioManager != null) {
			AudioRecorder recorder = page.mPageAudioManager.whichRecorderContainPoint(x, y);
			// downEventOccur is also called with a null recorder, so the manager hears about every
			// down on a page with audio.
			page.mPageAudioManager.downEventOccur(recorder);
			return recorder == null;
		}
		return true;
	}
}
