/*
 * Links the audio recorder settings panel to the slide manager. Closing the panel clears the
 * add-record and add-audio flags and the tool state, and a colour change goes to the current
 * page's audio manager.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderSettings;

final class RecorderSettingsHandler implements
		AudioRecorderSettings.SettingChangeHandler {
	final BaseSlideManager manager;

	RecorderSettingsHandler(BaseSlideManager manager) {
		this.manager = manager;
	}

	public final void onClose() {
		this.manager.mbAddRecord = false;
		this.manager.mbAddAudio = false;
		this.manager.clearToolState();
	}

	public final void onColorChange(int color) {
		// If there is no current page, the colour change is dropped.
		if (this.manager.getCurrentPageInfo() != null)
			this.manager.getCurrentPageInfo().mPageAudioManager
					.setRecorderColor(color);
	}
}
