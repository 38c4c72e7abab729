/*
 * Relays drag start and drag release to the SeekbarView's listener, looked up on each event so a
 * listener set later is still reached. Progress changes during the drag are not passed on.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.widget.SeekBar;

/**
 * 把用户拖动进度条的开始和松手（带松手时的进度）转给 SeekbarView 的监听者。
 */
final class SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
	final SeekbarView seekbarView;

	SeekbarChangeListener(SeekbarView seekbarView) {
		this.seekbarView = seekbarView;
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
		if (seekbarView.mListener != null) {
			seekbarView.mListener.onStartTrackingTouch();
		}
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		if (seekbarView.mListener != null) {
			// The value sent is read from seekbarView.getProgress() rather than from the seekBar
			// argument.
			seekbarView.mListener.onStopTrackingTouch(seekbarView.getProgress());
		}
	}
}
