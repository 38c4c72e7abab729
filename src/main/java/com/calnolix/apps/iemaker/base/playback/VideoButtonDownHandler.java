/*
 * Decides whether a down event on the slide should go on to further handling. On video or audio
 * pages, a press inside the video_btn hit rect returns false at once. Otherwise the page's audio
 * manager is told which recorder, if any, contains the point.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.graphics.Rect;
import android.widget.ImageView;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorder;
import com.calnolix.apps.iemaker.base.widget.TouchView;

final class VideoButtonDownHandler implements TouchView.DownEventHandle {
	final SlideInPlayback playback;

	VideoButtonDownHandler(SlideInPlayback slideInPlayback) {
		super();
		this.playback = slideInPlayback;
	}

	@Override
	public boolean onDownEvent(float x, float y) {
		boolean need_continue = true;
		PageInfo cur_page = this.playback.mCurPage;

		AudioRecorder pt_in_which_recorder = null;
		if (cur_page.mPageType.equals(PageInfo.PAGE_TYPE.VIDEO)
				|| cur_page.mPageType.equals(PageInfo.PAGE_TYPE.AUDIO)) {
			TouchView lyrest = this.playback.mTouchView;
			ImageView video_btn = (ImageView) lyrest
					.findViewById(ResourceUtils.getId(this.playback.mContext,
							"video_btn"));
			if (video_btn != null) {
				Rect hit_head_rect = new Rect();
				// getHitRect fills the bounds in the parent's coordinates, and the truncated x and
				// y are tested against them.
				video_btn.getHitRect(hit_head_rect);
				int x2 = (int) x;
				int y2 = (int) y;
				// a press on the video button is not handled here
				if (hit_head_rect.contains(x2, y2)) {
					return false;
				}
			}
		}
		// With no audio manager, no recorder can be hit, so the method returns true.
		if (cur_page != null && cur_page.mPageAudioManager != null) {
			pt_in_which_recorder = cur_page.mPageAudioManager
					.whichRecorderContainPoint(x, y);
			cur_page.mPageAudioManager.downEventOccur(pt_in_which_recorder);
			// Handling continues only when the press missed every recorder. A press inside a
			// recorder returns false.
			need_continue = pt_in_which_recorder == null;
		}
		return need_continue;
	}
}
