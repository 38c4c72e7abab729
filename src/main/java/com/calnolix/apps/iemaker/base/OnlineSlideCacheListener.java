/*
 * Answers page image lookups from online slide playback with files from the activity's online play
 * manager cache.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;
import android.widget.Toast;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.playback.SlideInPlayback;

/**
 * 在线幻灯片的页面图片：从在线缓存取本地文件。
 */
final class OnlineSlideCacheListener implements SlideInPlayback.OnlineSlidePageLocalCache {
	final PlaybackActivity activity;

	OnlineSlideCacheListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	/**
	 * 页面图片已缓存时返回本地文件；还没缓存时记下要显示的页，让缓存先下这一页，
	 * 下好后 OnlineSlideHandler 再显示它。
	 */
	@Override
	public final String getLocalCachePath(int imageIndex, int pageIndex, String url) {
		// With no manager yet there is no cached path, and nothing is requested.
		if (activity.onlinePlayManager == null) {
			return null;
		}
		String path = activity.onlinePlayManager.getPageLocalCacheFilePath(url);
		// Not cached yet: stores the image and page index on the activity, shows the progress bar,
		// and has the manager seek to that slide and hold there; null is returned.
		if (path == null) {
			activity.pageIndex = imageIndex;
			activity.lastPageIndex = pageIndex;
			if (activity.mProgress != null && activity.mProgress.getVisibility() != View.VISIBLE) {
				activity.mProgress.setVisibility(View.VISIBLE);
			}
			activity.onlinePlayManager.seektoSlideHoldOn(imageIndex, pageIndex, true);
		} else if (path.equals("CacheError")) {
			Toast.makeText(activity, ResourceUtils.getStringId(activity, "load_page_error"), Toast.LENGTH_SHORT).show();
		}
		return path;
	}
}
