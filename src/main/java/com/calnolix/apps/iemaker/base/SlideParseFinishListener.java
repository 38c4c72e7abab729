/*
 * Handles the parsed page index of an online course. A non-empty page list is stored on the
 * activity, gets its audio handlers and starts page image caching. A failed or empty parse hides
 * the progress bar and shows the invalid course message.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.playback.xml.PageXmlReader;

import java.util.ArrayList;

/**
 * 在线课件 page_index.xml 读完后的处理。
 */
final class SlideParseFinishListener implements PageXmlReader.ParseFinishListener {
	final PlaybackActivity activity;

	SlideParseFinishListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	/** 在线课件的页面索引读完：记下各页，开始缓存页面图片 */
	@Override
	public final void onParseFinish(boolean success, ArrayList<PageInfo> pages, String version) {
		// A parse that finishes after the activity has begun closing is ignored.
		if (activity.isFinishing()) {
			return;
		}
		if (success && pages != null && pages.size() > 0) {
			activity.pageInfos = pages;
			activity.attachAudioHandlers(pages);
			// Pages and audio handlers are kept even when no online play manager exists; only
			// caching is skipped.
			if (activity.onlinePlayManager != null) {
				activity.onlinePlayManager.startCacheSlidePage(pages, true);
			}
		} else {
			if (activity.mProgress != null) {
				activity.mProgress.setVisibility(View.GONE);
			}
			BaseUtils.showMessage(activity, activity.getString(ResourceUtils.getStringId(activity, "invalid_course")));
		}
	}
}
