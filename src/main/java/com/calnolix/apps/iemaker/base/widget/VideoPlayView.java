/*
 * Plays a video from a URI on this SurfaceView through a MediaPlayer and gives MyMediaController
 * play, pause, seek and buffer queries. Two fields drive it. mCurrentState tracks where the player
 * really is. mTargetState records what the caller last asked for, so a start() or seekTo() made
 * before preparation finishes is kept and applied in onPrepared. openVideo builds a player only
 * once both a URI and a surface holder exist, and releases any earlier player first. Size reports
 * from the player feed onMeasure, which fits the view to the video's aspect ratio.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 视频播放视图，按 Android 的 VideoView 写成（Apache-2.0）：在 SurfaceView 上用 MediaPlayer 播放，
 * 状态 -1 出错、0 空闲、1 准备中、2 已准备、3 播放中、4 暂停、5 播放完。
 */
public class VideoPlayView extends SurfaceView implements MyMediaController.MediaPlayerControl {
	final String TAG = "VideoPlayView";

	/**
	 * isInPlaybackState reads these values: PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED (2 to
	 * 5) mean the player accepts start, pause, seek and position calls.
	 */
	static final int STATE_ERROR = -1;
	static final int STATE_IDLE = 0;
	static final int STATE_PREPARING = 1;
	static final int STATE_PREPARED = 2;
	static final int STATE_PLAYING = 3;
	static final int STATE_PAUSED = 4;
	static final int STATE_PLAYBACK_COMPLETED = 5;

	Context mContext;
	private Uri mUri;
	/**
	 * Where the player is now; mTargetState can run ahead of it, e.g. PLAYING while this is still
	 * PREPARING.
	 */
	int mCurrentState = STATE_IDLE;
	int mTargetState = STATE_IDLE;
	SurfaceHolder mSurfaceHolder = null;
	MediaPlayer mMediaPlayer = null;
	int mVideoWidth;
	int mVideoHeight;
	int mSurfaceWidth;
	int mSurfaceHeight;
	MyMediaController mMediaController;
	MediaPlayer.OnCompletionListener mOnCompletionListener;
	MediaPlayer.OnPreparedListener mOnPreparedListener;
	MediaPlayer.OnErrorListener mOnErrorListener;
	/**
	 * Last percentage reported by the buffering listener; reset to 0 on each open.
	 */
	int mCurrentBufferPercentage;
	/**
	 * Seek position in ms kept while the player cannot seek yet; onPrepared applies it, and
	 * setVideoURI resets it to 0 so a new video starts from the beginning.
	 */
	int mSeekWhenPrepared;

	public VideoPlayView(Context context) {
		super(context);
		initVideoView(context);
	}

	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	private void initVideoView(Context context) {
		mContext = context;
		mVideoWidth = 0;
		mVideoHeight = 0;
		// Surface events go to VideoSurfaceCallback; openVideo does nothing while mSurfaceHolder
		// is null.
		getHolder().addCallback(new VideoSurfaceCallback(this));
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize starts from the video size (0 before any size is known) and lets an
		// EXACTLY or AT_MOST spec replace it.
		int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
		int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			// 保持视频的宽高比
			if (mVideoWidth * height > width * mVideoHeight) {
				// The video is wider than the space, so the width is kept and the height shrinks.
				// Example: a 1280x720 video in 1000x1000 gives 1280*1000 > 1000*720, so height =
				// 1000*720/1280 = 562.
				height = width * mVideoHeight / mVideoWidth;
			} else if (mVideoWidth * height < width * mVideoHeight) {
				// The video is taller, so the height is kept and the width narrows; equal cross
				// products leave both sizes as they are.
				width = height * mVideoWidth / mVideoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mSeekWhenPrepared = 0;
		// Opens at once only when the surface already exists; otherwise openVideo returns without
		// a player. requestLayout lets onMeasure use the new video size.
		openVideo();
		requestLayout();
		invalidate();
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			// Both states drop to IDLE here, so a start() requested earlier is forgotten, unlike
			// release(false).
			mCurrentState = STATE_IDLE;
			mTargetState = STATE_IDLE;
		}
	}

	void openVideo() {
		if (mUri == null || mSurfaceHolder == null) {
			// 等 surface 建好后再打开
			return;
		}
		// Drops any earlier player but keeps mTargetState, so a start() requested before the
		// source or surface was ready still applies once this player is prepared.
		release(false);
		try {
			mMediaPlayer = new MediaPlayer();
			// Listeners are set before prepareAsync so no prepared, size or error callback is
			// missed.
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(new VideoErrorListener(this));
			mMediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
			mCurrentBufferPercentage = 0;
			mMediaPlayer.setDataSource(mContext, mUri);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
			// Set after prepareAsync, so a throw from any earlier setup call lands in the catch
			// with the state marked ERROR instead.
			mCurrentState = STATE_PREPARING;
		} catch (Exception ex) {
			Log.w(TAG, "Unable to open content: " + mUri, ex);
			// Both states become ERROR, so later start() and seekTo() calls do not reach the
			// player; the listener gets MEDIA_ERROR_UNKNOWN along with the player object created
			// above.
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void setMediaController(MyMediaController controller) {
		// The old controller is hidden before it is replaced; the new one is bound back to this
		// view as its MediaPlayerControl.
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
		}
	}

	private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			// Reads the size from the player rather than the arguments; a 0 width or height leaves
			// the surface and layout as they are.
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				// setFixedSize makes the surface buffer match the video; requestLayout runs
				// onMeasure again with the new aspect ratio.
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				requestLayout();
			}
		}
	};

	private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			// The caller's listener runs after the state is PREPARED, so any start or seekTo it
			// calls acts on the player at once.
			mCurrentState = STATE_PREPARED;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mMediaPlayer);
			}
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			// Copied to a local because seekTo clears mSeekWhenPrepared.
			int seekToPosition = mSeekWhenPrepared;
			if (seekToPosition != 0) {
				seekTo(seekToPosition);
			}
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
			}
			// Starts only if start() was requested earlier; otherwise the player waits for a later
			// start().
			if (mTargetState == STATE_PLAYING) {
				start();
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		}
	};

	private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			// The target also becomes COMPLETED, so reopening the video later does not start it on
			// its own.
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/** 释放播放器；cleartargetstate 为 true 时连目标状态也清掉 */
	void release(boolean cleartargetstate) {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
			if (cleartargetstate) {
				mTargetState = STATE_IDLE;
			}
		}
	}

	/**
	 * True only with a live player in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED; only then
	 * are calls passed to MediaPlayer.
	 */
	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// PLAYING is recorded as the target even when the player is not ready, so onPrepared can
		// start playback later.
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		// The player is paused only if it is really playing, but the target always becomes PAUSED,
		// which cancels a pending start.
		mTargetState = STATE_PAUSED;
	}

	public int getDuration() {
		// -1 means the duration is not known yet.
		return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
	}

	public int getCurrentPosition() {
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
	}

	public void seekTo(int msec) {
		// Before preparation the position is stored and onPrepared applies it; a seek that reaches
		// the player clears any stored one.
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		// Reports 0 when there is no player, even if an old percentage is still stored.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
	}

	public boolean canPause() {
		// canPause and both seek checks always return true, so the controller offers pause and
		// seeking in both directions.
		return true;
	}

	public boolean canSeekBackward() {
		return true;
	}

	public boolean canSeekForward() {
		return true;
	}
}
