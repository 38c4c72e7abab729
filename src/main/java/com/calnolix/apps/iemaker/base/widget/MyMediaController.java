/*
 * Lays out a horizontal bar with a play/pause button, a seek bar scaled 0 to 1000 and a time
 * label. While shown, a Runnable on a Handler refreshes the bar once a second and reposts itself;
 * hide() clears the flag and removes pending posts, which ends the loop. The mDragging flag keeps
 * the refresh from moving the thumb while the user drags. Every action returns early on a null
 * player, so setMediaPlayer must be called before the controls do anything.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.BaseUtils;

/**
 * 媒体播放控制条：播放/暂停按钮、进度条和时间，像 Android 的 MediaController 一样通过
 * MediaPlayerControl 控制播放器。show() 显示并每秒刷新进度，hide() 隐藏。
 */
public class MyMediaController extends LinearLayout {

	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();
	}

	/** 用户拖动进度条松手时回调松手的位置（毫秒） */
	public interface ProgressSeekListener {
		void onTouchStop(int progress);
	}

	private MediaPlayerControl mPlayer;
	private ProgressSeekListener mSeekListener;
	private final Button mPauseButton;
	private final SeekBar mProgress;
	private final TextView mTime;
	private final Handler mHandler = new Handler();
	private boolean mShowing;
	private boolean mDragging;

	private final Runnable mUpdate = new Runnable() {
		public void run() {
			// The loop continues only while mShowing is true; once hide() clears it, a run already
			// under way does not repost.
			if (mShowing) {
				updateProgress();
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public MyMediaController(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0x99000000);
		mPauseButton = new Button(context);
		mPauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPlayer == null) return;
				if (mPlayer.isPlaying()) {
					if (mPlayer.canPause()) mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updateProgress();
			}
		});
		addView(mPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mProgress = new SeekBar(context);
		// Progress is kept in thousandths of the duration, not in milliseconds, so media of any
		// length maps onto the same bar.
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar bar) {
				mDragging = true;
			}

			public void onStopTrackingTouch(SeekBar bar) {
				mDragging = false;
				if (mPlayer == null) return;
				long duration = mPlayer.getDuration();
				// Converts thousandths back to milliseconds in long arithmetic so the product
				// cannot overflow an int; e.g. 500 on the bar of a 90000 ms clip gives 45000.
				int pos = (int) (duration * bar.getProgress() / 1000L);
				// Seeks only with a positive duration and when the player allows seeking in either
				// direction; the seek listener still gets the position when no seek was made.
				if (duration > 0 && (mPlayer.canSeekForward() || mPlayer.canSeekBackward())) {
					mPlayer.seekTo(pos);
				}
				if (mSeekListener != null) {
					mSeekListener.onTouchStop(pos);
				}
				updateProgress();
			}
		});
		addView(mProgress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mTime = new TextView(context);
		mTime.setTextColor(0xFFFFFFFF);
		addView(mTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Starts hidden; show() makes it visible and starts the refresh loop.
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	public void setProgressSeekListener(ProgressSeekListener listener) {
		mSeekListener = listener;
	}

	public void show() {
		mShowing = true;
		setVisibility(View.VISIBLE);
		// Removing before posting keeps repeated show() calls from running two refresh loops at
		// once.
		mHandler.removeCallbacks(mUpdate);
		mHandler.post(mUpdate);
	}

	public void hide() {
		mShowing = false;
		mHandler.removeCallbacks(mUpdate);
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return mShowing;
	}

	private void updateProgress() {
		if (mPlayer == null) return;
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (!mDragging) {
			// Position 30000 of 120000 ms gives 250 on the bar, and an unknown or zero duration
			// gives 0. The buffer percentage times 10 puts it on the same 0 to 1000 scale.
			mProgress.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
			mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		}
		mTime.setText(BaseUtils.getTimeStringByMilliSec(position) + "/"
				+ (duration > 0 ? BaseUtils.getTimeStringByMilliSec(duration) : "--:--"));
		mPauseButton.setText(mPlayer.isPlaying() ? "暂停" : "播放");
	}
}
