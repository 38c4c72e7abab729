/*
 * Shows the music stream volume on a SeekBar whose maximum is that stream's top volume, and lets
 * the volume keys move the bar one step at a time; changes to the bar go to VolumeSeekListener.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * 播放时的音量条：进度即媒体音量，音量键按一下调一格。
 */
public class VolumeControlPanel extends LinearLayout {
	Context mContext;
	AudioManager mAudioManager;
	private final SeekBar mSeekBar;

	public VolumeControlPanel(Context context) {
		this(context, null);
	}

	public VolumeControlPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mSeekBar = new SeekBar(context);
		// The maximum is the stream's step count, so each unit of progress is one volume step.
		mSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		update();
	}

	/** 让进度条跟上当前的媒体音量 */
	public void update() {
		mSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** 音量加减键调一格音量，其他键不处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts from the system volume rather than the bar's progress. Example: at 14 of a max of
		// 15, up gives 15 and a second up stays at 15.
		int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volume = Math.min(volume + 1, mSeekBar.getMax());
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			volume = Math.max(volume - 1, 0);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		mSeekBar.setProgress(volume);
		// Consuming the key keeps it from going on to the default key handling.
		return true;
	}
}
