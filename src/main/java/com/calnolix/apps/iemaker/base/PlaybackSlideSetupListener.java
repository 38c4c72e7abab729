/*
 * Delays slide playback setup until the touch view has finished laying out. All setup arguments
 * are captured when the listener is built and passed on unchanged.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galtalin.apps.views.HorizontalListView;
import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.playback.SlideInPlayback;
import com.calnolix.apps.iemaker.base.widget.TouchView;

import java.util.ArrayList;

final class PlaybackSlideSetupListener implements TouchView.TouchViewLayoutFinishListener {
	final PlaybackActivity activity;
	private final TouchView touchView;
	private final ArrayList pageList;
	private final String pageKey;
	private final ListView listView;
	private final HorizontalListView horizontalListView;
	private final SlideInPlayback.OnlineSlidePageLocalCache localCache;
	private final ProgressBar progressBar;
	
	PlaybackSlideSetupListener(final PlaybackActivity activity, 
			                   final TouchView touchView,
			                   final ArrayList pageList,
			                   final String pageKey,
			                   final ListView listView,
			                   final HorizontalListView horizontalListView,
			                   final SlideInPlayback.OnlineSlidePageLocalCache localCache,
			                   final ProgressBar progressBar) {
		this.activity = activity;
		this.touchView = touchView;
		this.pageList = pageList;
		this.pageKey = pageKey;
		this.listView = listView;
		this.horizontalListView = horizontalListView;
		this.localCache = localCache;
		this.progressBar = progressBar;
	}  
	
	@Override
	public final void onLayoutFinish(int width, int height) {
		    int w = 0;
		    int h = 0;
            // The size given to setup comes from the touch_parent view, not from the width and
            // height passed to this callback; if that view is not found, both stay 0.
            View parentView = activity.findViewById(ResourceUtils.getId(activity, "touch_parent"));
            if(parentView != null) {
                w = parentView.getWidth();
                h = parentView.getHeight();
            }
            activity.mSlideInPlayback.setup(touchView, pageList, pageKey, listView, horizontalListView, localCache, progressBar, w, h);
            // The handler is registered only after setup, so playback events reach the activity
            // from then on.
            activity.mSlideInPlayback.setSlideInPlaybackHandler(activity.slidePlaybackHandler);
            // Unregistering keeps setup from running again on later layouts.
            activity.mTouchView.setLayoutFinishListener(null);
	}
}
