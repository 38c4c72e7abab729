package com.calnolix.apps.iemaker.base;

import com.galtalin.apps.views.DragSortDeleteAdapter;

/**
 * Deletes a page from the thumbnail list. Deleting the current page shows its neighbour; the last
 * page cannot be deleted.
 */
final class ThumbDragDeleteHandler implements DragSortDeleteAdapter.DragSortDeleteHandler {
	final SlideManager.ThumbAdapter adapter;

	ThumbDragDeleteHandler(SlideManager.ThumbAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onDelete(int position) {
		SlideManager m = adapter.manager;
		if (m.mPageList == null || position < 0 || position >= m.mPageList.size() || m.mPageList.size() <= 1) {
			return;
		}
		m.dismissVideoDialog();
		boolean current = position == m.mCurrentPageIndex;
		if (current) {
			m.clearPageChildrenAndAudios(m.mPageList.get(position));
		}
		m.mPageList.remove(position);
		if (position < m.mCurrentPageIndex || m.mCurrentPageIndex >= m.mPageList.size()) {
			m.mCurrentPageIndex--;
		}
		m.setIsEdited(true);
		if (current) {
			m.update();
		}
		adapter.notifyDataSetChanged();
	}
}
