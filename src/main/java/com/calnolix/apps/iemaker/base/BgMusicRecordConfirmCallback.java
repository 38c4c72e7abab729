/*
 * Confirm action for the background-music prompt. It starts recording on the slide manager,
 * reached through the handler, with the file path captured when the prompt was built.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class BgMusicRecordConfirmCallback implements BaseUtils.DialogConfirmCallback {
	final BgMusicFileSelectHandler handler;
	private final String filePath;

	BgMusicRecordConfirmCallback(BgMusicFileSelectHandler handler,
			String filePath) {
		this.handler = handler;
		this.filePath = filePath;
	}

	public final void onConfirm(DialogInterface dlg) {
		this.handler.slideManager.recorderRecord(this.filePath);
	}
}
