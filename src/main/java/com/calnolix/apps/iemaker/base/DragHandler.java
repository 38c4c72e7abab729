package com.calnolix.apps.iemaker.base;

import com.galtalin.apps.views.DragSortHListView;

/**
 * Moves a page dragged in the thumbnail list to its new place; the current page stays current.
 */
final class DragHandler implements DragSortHListView.DragSortHandler {
	final SlideManager slideManager;

	DragHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onDragSort(int from, int to) {
		SlideManager m = slideManager;
		if (m.mPageList == null || from < 0 || to < 0 || from >= m.mPageList.size()
				|| to >= m.mPageList.size() || from == to) {
			return;
		}
		PageInfo current = m.mPageList.get(m.mCurrentPageIndex);
		PageInfo moved = m.mPageList.remove(from);
		m.mPageList.add(to, moved);
		m.mCurrentPageIndex = m.mPageList.indexOf(current);
		m.setIsEdited(true);
		if (m.mThumbAdapter != null) {
			m.mThumbAdapter.notifyDataSetChanged();
		}
	}
}
