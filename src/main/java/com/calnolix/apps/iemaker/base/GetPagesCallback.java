/*
 * Answers the recorder's queries from the slide manager's current fields: mSlideWidth and
 * mSlideHeight for the size, and the manager's own page list object, not a copy.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.record.Recorder;

import java.util.ArrayList;

/**
 * Gives the recorder the slide size and the editor's page list.
 */
final class GetPagesCallback implements Recorder.GetPagesHandler {
	final SlideManager slideManager;

	GetPagesCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public int getRecordWidth() {
		return slideManager.mSlideWidth;
	}

	@Override
	public int getRecordHeight() {
		return slideManager.mSlideHeight;
	}

	@Override
	public ArrayList<PageInfo> getPageList() {
		return slideManager.mPageList;
	}
}
