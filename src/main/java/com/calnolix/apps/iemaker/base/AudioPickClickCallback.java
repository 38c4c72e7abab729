/*
 * Handles a pick in the audio chooser dialog. The chosen path goes to the slide manager to insert
 * an audio page, and then the dialog, if one was passed, is closed.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.mediapicker.AudioPickDialog;

final class AudioPickClickCallback implements
		AudioPickDialog.AudioItemClickCallback {
	final SlideManager slideManager;

	AudioPickClickCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(Dialog dlg, String audioPath,
			int itemId) {
		this.slideManager.insertAudioPage(audioPath);
		if (dlg != null)
			dlg.dismiss();
	}
}
