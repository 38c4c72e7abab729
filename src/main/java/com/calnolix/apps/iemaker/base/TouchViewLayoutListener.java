package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.widget.TouchView;

/**
 * Once the touch view has its size, that size becomes the slide size and the first pages are
 * set up. Later layouts (the page list already exists) change nothing.
 */
final class TouchViewLayoutListener implements TouchView.TouchViewLayoutFinishListener {
	final SlideManager slideManager;

	TouchViewLayoutListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onLayoutFinish(int width, int height) {
		if (slideManager.mPageList != null) {
			return;
		}
		slideManager.mSlideWidth = width;
		slideManager.mSlideHeight = height;
		SlideManager.initPages(slideManager);
	}
}
