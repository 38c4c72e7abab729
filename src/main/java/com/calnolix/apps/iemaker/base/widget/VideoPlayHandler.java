/*
 * Handler for the video dialog that runs the normal dispatch first, then reacts to message codes.
 * Code 505 stops playback. Codes 501 and 503 store arg1 as the shared video duration, start the
 * sharing timer and show the media controller if one exists. Other codes get no extra handling.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.os.Handler;
import android.os.Message;

final class VideoPlayHandler extends Handler 
{
	final VideoAudioPlayDialog dialog;

	VideoPlayHandler(VideoAudioPlayDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void dispatchMessage(Message msg)
	{
		super.dispatchMessage(msg);
		switch (msg.what)
		{
		case 505:
			dialog.stopMediaPlay();
			break;
		case 501:
		case 503:
			dialog.mShareVideoDuration = msg.arg1;
			dialog.startSharePlayingAnsycTimer();
			if(dialog.mMediaController != null)
			{
				dialog.mMediaController.show();
			}
			break;
		default:
			break;
		}
	}
}
