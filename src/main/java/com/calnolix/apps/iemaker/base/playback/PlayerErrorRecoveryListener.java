/*
 * Recovers the track player after a MediaPlayer error. It logs the error, hides the progress bar,
 * and replaces the player with a new one for the current track. The new player is prepared
 * synchronously, seeked to the start time given at construction, and started. If setting the data
 * source or preparing fails, control passes to playback.moveOn().
 */
package com.calnolix.apps.iemaker.base.playback;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import com.calnolix.apps.iemaker.base.BaseUtils;

import java.io.IOException;

final class PlayerErrorRecoveryListener implements
		MediaPlayer.OnErrorListener {
	private final int startTime;
	final Playback playback;

	PlayerErrorRecoveryListener(Playback playback, int startTime) {
		super();
		this.playback = playback;
		this.startTime = startTime;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		BaseUtils.outLog("Playback", "player.setOnErrorListenerwhat="+what+" extra="+extra);
		if (this.playback.progressBar != null) {
			this.playback.progressBar.setVisibility(View.GONE);
		}

		// With no player, or once playback is stopped, the error is only logged.
		if (this.playback.trackPlayer != null && !this.playback.stopped) {
			this.playback.trackPlayer.release();
			// The Uri is audioPath concatenated directly with the track title, so any separator
			// must already be part of audioPath.
			Uri daUri = Uri
					.parse(this.playback.audioPath
							+ this.playback.trackItems
									.get(this.playback.currentTrackIndex).mTitle);
			this.playback.trackPlayer = new MediaPlayer();
			this.playback.trackPlayer.reset();
			this.playback.trackPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				this.playback.trackPlayer.setDataSource(
						this.playback.mContext, daUri);
				this.playback.trackPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				this.playback.moveOn();
				return false;
			} catch (SecurityException e) {
				e.printStackTrace();
				this.playback.moveOn();
				return false;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				this.playback.moveOn();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				this.playback.moveOn();
				return false;
			}
			// Seeks only when the start time lies inside the track, such as 5000 in a 60000 ms
			// track. Zero, negative or past-the-end values play from the beginning.
			if (this.startTime > 0
					&& this.startTime < this.playback.trackPlayer.getDuration()) {
				this.playback.trackPlayer.seekTo(this.startTime);
			}
			this.playback.trackPlayer.start();
			this.playback.playing = true;
		}

		// Returning false leaves the error unhandled, so MediaPlayer also calls its completion
		// listener.
		return false;

	}
}
