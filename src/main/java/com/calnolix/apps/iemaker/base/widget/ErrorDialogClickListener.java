/*
 * Handles the button of the playback error dialog that VideoErrorListener builds. Pressing it
 * reports completion to the video view's completion listener, if one is set, and passes the view's
 * current media player.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.DialogInterface;

final class ErrorDialogClickListener implements DialogInterface.OnClickListener {
	
	final VideoErrorListener errorListener;
	
	ErrorDialogClickListener(VideoErrorListener errorListener){
		this.errorListener = errorListener;
	}

	public final void onClick(DialogInterface dialog, int whichButton) {
		if (errorListener.videoView.mOnCompletionListener != null)
			errorListener.videoView.mOnCompletionListener.onCompletion(errorListener.videoView.mMediaPlayer);
	}
}
