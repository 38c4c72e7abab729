/*
 * Thumbnail click: the list position is passed as the page index to SlideManager.switchToPage, so
 * thumbnail order must match the page list order.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * A thumbnail click shows that page.
 */
final class ThumbItemClickListener implements AdapterView.OnItemClickListener {
	final SlideManager slideManager;

	ThumbItemClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SlideManager.switchToPage(slideManager, position);
	}
}
