/*
 * Handles media player errors for VideoPlayView. It sets both of the view's states to -1, hides
 * the media controller, then lets the view's own error listener handle the error. If no listener
 * handles it and the view is attached, it shows a non-cancelable alert whose button is handled by
 * ErrorDialogClickListener.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.util.Log;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	
	final VideoPlayView videoView;
	
	VideoErrorListener(VideoPlayView videoPlayView){
		videoView = videoPlayView;
	}

	public final boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
		Log.d(videoView.TAG, "Error: " + framework_err + "," + impl_err);
		videoView.mCurrentState = -1;
		videoView.mTargetState = -1;
		if (videoView.mMediaController != null) {
			videoView.mMediaController.hide();
		}
		// A view-level listener that returns true suppresses the built-in dialog.
		if ((videoView.mOnErrorListener == null) || (!videoView.mOnErrorListener.onError(videoView.mMediaPlayer, framework_err, impl_err))) {
			// The dialog is only shown while the view is attached to a window.
			if (videoView.getWindowToken() != null) {
				videoView.mContext.getResources();
				int messageId = android.R.string.VideoView_error_text_unknown;
				// Code 200 selects the progressive-playback message; every other code keeps the
				// unknown-error text.
				if (framework_err == 200) {
					messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
				}
				new AlertDialog.Builder(videoView.mContext).setTitle(android.R.string.VideoView_error_title)
						.setMessage(messageId).setPositiveButton(android.R.string.VideoView_error_button, new ErrorDialogClickListener(this))
						.setCancelable(false).show();
			}
		}
		// Returning true tells MediaPlayer the error was handled, so it does not call its
		// completion listener on its own.
		return true;
	}
}
