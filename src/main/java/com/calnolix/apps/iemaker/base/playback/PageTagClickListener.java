package com.calnolix.apps.iemaker.base.playback;

import android.view.View;

final class PageTagClickListener implements View.OnClickListener {
	final SlideInPlayback playback;

	PageTagClickListener(SlideInPlayback slideInPlayback) {
		super();
		this.playback = slideInPlayback;
	}

	@Override
	public void onClick(View v) {
		// Views without a tag are ignored. The tag is the menu id of the selected tool.
		if (v.getTag() != null) {
			try {
				int position = (Integer) v.getTag();
				SlideInPlayback.handleToolMenuClick(this.playback, position);
			} catch (NumberFormatException ex) {

			}
		}
	}
}
