/*
 * The constructor stacks the page image at index 0, the controller bar at the bottom, a centre
 * play button and a top-right close button in one FrameLayout; the video view is inserted later at
 * index 1. show() starts playback when autoPlay is set, and dismiss() always runs stopMediaPlay()
 * first. playMedia tries the share manager first and plays locally only when no shared devices are
 * listed or the send returns null: video through a lazily created VideoPlayView, audio through a
 * lazily prepared MediaPlayer. mbSharePlay, mPlayingTime and the timer carry shared-play state
 * between playMedia, the timer task and stopMediaPlay.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.record.Recorder;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放一页的视频或音频的全屏对话框：页面图片做底，视频放在上面播放，音频带控制条播放。
 * 有连接的共享设备时改为让设备播放，本地只按设备报来的时长计时。录制中时把播放/暂停/停止
 * 记进录制。对话框关闭时停止播放并通知 VideoDialogStopListener。
 */
public class VideoAudioPlayDialog extends Dialog {

	public enum MEDIA_TYPE {
		VIDEO, AUDIO
	}

	public interface VideoDialogStopListener {
		void onStop();
	}

	/** 把视频视图放进对话框并开始播放 */
	class AttachVideoRun implements Runnable {
		final VideoAudioPlayDialog dialog = VideoAudioPlayDialog.this;

		public void run() {
			// The view is created once; later runs reuse it and only set the path again.
			if (mVideoView == null) {
				mVideoView = new VideoPlayView(mContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
				// Index 1 places the video above the page image but below the controller and
				// buttons added to the layout.
				mBaseLayout.addView(mVideoView, 1, lp);
				mVideoView.setMediaController(mMediaController);
				mVideoView.setOnCompletionListener(new AttachVideoCompletionListener(this));
				mVideoView.setOnClickListener(new PauseClickListener(this));
			}
			mVideoView.setVideoPath(mVideoPath);
			mVideoView.start();
			// The recorder hears of video playback only while recording, with a start position of
			// 0.
			if (mRecorder != null && mRecorder.getRecorderStatus() == Recorder.RECORDER_RECORDING) {
				mRecorder.videoPlay(mVideoPath, 0);
			}
		}
	}

	/** 共享播放的计时：每秒加一秒，到设备报来的时长时停止 */
	class StopPlayTask extends TimerTask {
		final VideoAudioPlayDialog dialog = VideoAudioPlayDialog.this;

		public void run() {
			// Runs on the Timer's thread, so the stop is posted to the dialog's handler; e.g. with
			// a reported duration of 5000 ms the fifth tick, mPlayingTime 5000, posts the stop. A
			// duration of 0 never ends the play here.
			mPlayingTime += 1000;
			if (mShareVideoDuration > 0 && mPlayingTime >= mShareVideoDuration) {
				mHandler.post(new StopMediaRunnable(this));
			}
		}
	}

	Context mContext;
	String mVideoPath;
	private final String mImagePath;
	Recorder mRecorder;
	private final VideoDialogStopListener mStopListener;
	MEDIA_TYPE mMediaType;
	private final boolean mAutoPlay;
	FrameLayout mBaseLayout;
	VideoPlayView mVideoView;
	MediaPlayer mAudioPlayer;
	MyMediaController mMediaController;
	boolean mbSharePlay;
	int mPlayingTime;
	int mShareVideoDuration;
	Timer mPlayingTimer;
	private final Handler mHandler;
	private MyShareManager mShareManager;

	public VideoAudioPlayDialog(Context context, String mediaPath, String imagePath, Recorder recorder,
			VideoDialogStopListener listener, MEDIA_TYPE type, boolean autoPlay) {
		// Full-screen black theme without a title bar.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mContext = context;
		mVideoPath = mediaPath;
		mImagePath = imagePath;
		mRecorder = recorder;
		mStopListener = listener;
		mMediaType = type;
		mAutoPlay = autoPlay;
		mHandler = new VideoPlayHandler(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mBaseLayout = new FrameLayout(context);
		mBaseLayout.setBackgroundColor(0xFF000000);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (mImagePath != null) {
			image.setImageBitmap(BaseUtils.loadBitmap(mImagePath, 1280, 800));
		}
		mBaseLayout.addView(image, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		mMediaController = new MyMediaController(context);
		mMediaController.setMediaPlayer(new DialogMediaControl(this));
		mMediaController.setProgressSeekListener(new EmptyProgressSeekListener(this));
		mBaseLayout.addView(mMediaController, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		Button play = new Button(context);
		play.setText("播放");
		play.setOnClickListener(new PlayClickListener(this));
		mBaseLayout.addView(play, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new PlayDialogDismissClickListener(this));
		mBaseLayout.addView(close, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		setContentView(mBaseLayout);
	}

	@Override
	public void show() {
		super.show();
		if (mAutoPlay) {
			playMedia(mVideoPath, mContext, mBaseLayout);
		}
	}

	@Override
	public void dismiss() {
		// Stops and releases playback before the window goes away, so closing also notifies the
		// stop listener.
		stopMediaPlay();
		super.dismiss();
	}

	/** 播放（或从暂停处继续）；有共享设备时交给设备播放 */
	void playMedia(String path, Context context, ViewGroup layout) {
		if (path == null) {
			return;
		}
		// Fetched anew on each call, with the dialog's handler passed along so replies reach
		// VideoPlayHandler.
		mShareManager = MyShareManager.getInstance(context, mHandler);
		if (mShareManager != null && mShareManager.getSharedDevices() != null) {
			// mPlayingTime is sent as the start position, so a repeated shared play starts at the
			// locally counted time; a null result falls through to local playback.
			String sent = mMediaType == MEDIA_TYPE.VIDEO
					? mShareManager.sendVideoPlay(path, mPlayingTime)
					: mShareManager.sendAudioPlay(path, mPlayingTime);
			if (sent != null) {
				// 设备报来时长（消息 501/503）后开始计时
				mbSharePlay = true;
				return;
			}
		}
		mbSharePlay = false;
		if (mMediaType == MEDIA_TYPE.VIDEO) {
			// A paused video resumes in place; any other case, including no view yet, goes through
			// AttachVideoRun, which sets the path again and starts over.
			if (mVideoView != null && mVideoView.mCurrentState == VideoPlayView.STATE_PAUSED) {
				mVideoView.start();
			} else {
				new AttachVideoRun().run();
			}
		} else {
			// The player is prepared once and kept, so a later play resumes it; it is released
			// only in stopMediaPlay.
			if (mAudioPlayer == null) {
				try {
					mAudioPlayer = new MediaPlayer();
					mAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mAudioPlayer.setOnCompletionListener(new StopOnCompletionListener(this));
					mAudioPlayer.setDataSource(path);
					mAudioPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					mAudioPlayer.release();
					mAudioPlayer = null;
					return;
				}
			}
			mAudioPlayer.start();
			if (mRecorder != null && mRecorder.getRecorderStatus() == Recorder.RECORDER_RECORDING) {
				// The recorder gets the position at start, which is above zero when resuming.
				mRecorder.audioPlay(path, mAudioPlayer.getCurrentPosition());
			}
			mMediaController.show();
		}
	}

	/** 停止播放、释放播放器，并通知停止监听者 */
	void stopMediaPlay() {
		// The timer is cancelled first so no further tick can post another stop.
		stopSharePlayingAnsycTimer();
		boolean recording = mRecorder != null && mRecorder.getRecorderStatus() == Recorder.RECORDER_RECORDING;
		if (mbSharePlay && mShareManager != null) {
			if (mMediaType == MEDIA_TYPE.VIDEO) {
				mShareManager.sendVideoStop();
			} else {
				mShareManager.sendAudioStop();
			}
		}
		// Resetting these makes the next playMedia start a shared play from 0.
		mbSharePlay = false;
		mPlayingTime = 0;
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			// The recorder hears of a stop only for a player that exists, and only if it was
			// recording when this method began.
			if (recording) {
				mRecorder.videoStop();
			}
		}
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
			if (recording) {
				mRecorder.audioStop();
			}
		}
		if (mMediaController != null) {
			mMediaController.hide();
		}
		// Called at the end of every stopMediaPlay(), including the one dismiss() runs.
		if (mStopListener != null) {
			mStopListener.onStop();
		}
	}

	/** 共享播放时让设备暂停 */
	void shareVideoPause() {
		// Sends pause to the share manager only; local players and mPlayingTime are left
		// unchanged.
		if (mShareManager != null) {
			if (mMediaType == MEDIA_TYPE.VIDEO) {
				mShareManager.sendVideoPause();
			} else {
				mShareManager.sendAudioPause();
			}
		}
	}

	void startSharePlayingAnsycTimer() {
		// Any earlier timer is cancelled so only one counts; the first tick comes one second after
		// scheduling, then one every second.
		stopSharePlayingAnsycTimer();
		mPlayingTimer = new Timer();
		mPlayingTimer.schedule(new StopPlayTask(), 1000, 1000);
	}

	void stopSharePlayingAnsycTimer() {
		if (mPlayingTimer != null) {
			mPlayingTimer.cancel();
			mPlayingTimer = null;
		}
	}
}
