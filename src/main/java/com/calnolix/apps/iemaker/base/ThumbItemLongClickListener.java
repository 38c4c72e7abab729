package com.calnolix.apps.iemaker.base;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a thumbnail turns on delete mode (the delete buttons show); the list starts
 * dragging the item at the same time. A touch outside the list ends delete mode.
 */
final class ThumbItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final SlideManager slideManager;

	ThumbItemLongClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (slideManager.mThumbAdapter != null) {
			slideManager.mThumbAdapter.setDeleteStatus(true);
			slideManager.mThumbAdapter.notifyDataSetChanged();
		}
		return true;
	}
}
