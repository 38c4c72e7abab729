/*
 * Progress-seek listener whose touch-stop callback ignores the progress value; the dialog
 * reference is stored but not read.
 */
package com.calnolix.apps.iemaker.base.widget;

final class EmptyProgressSeekListener implements MyMediaController.ProgressSeekListener 
{
	final VideoAudioPlayDialog dialog;

	EmptyProgressSeekListener(VideoAudioPlayDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onTouchStop(int progress)
	{
	}
}
