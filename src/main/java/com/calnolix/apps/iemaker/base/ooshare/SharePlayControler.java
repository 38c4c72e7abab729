/*
 * Dialog that acts as a remote control while a course plays on a share box. Each button click
 * first sends its command through MyShareManager and then passes the same action to the player's
 * ControlerHandler, when one is set. The play/pause label comes from a local status. That status
 * starts from the handler, flips on each click and is overwritten by syncShareplayStatus when the
 * box reports its state.
 */
package com.calnolix.apps.iemaker.base.ooshare;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.playback.Playback;
import com.galtalin.tools.ResourceUtils;

/**
 * Remote control shown while a course plays on the share box: each button sends its command to
 * the shared devices and hands the same action to the player's ControlerHandler. Stop ends the
 * share play on the box and closes the dialog.
 */
public class SharePlayControler extends Dialog implements View.OnClickListener {

	private PlaybackActivity mActivity;
	private String mName;
	private MyShareManager mShareManager;
	private ControlerHandler mHandler;

	private Button mPlayPauseBtn = null;
	/**
	 * Last known play state; it decides whether the toggle button reads pause or play.
	 */
	private int mStatus = Playback.STATUS_STOP;

	public SharePlayControler(PlaybackActivity activity, String name, MyShareManager manager, ControlerHandler handler) {
		// The dialog theme is looked up by name at runtime through ResourceUtils rather than
		// through an R constant.
		super(activity, ResourceUtils.getStyleId(activity, "Theme_PageDialog"));
		mActivity = activity;
		mName = name;
		mShareManager = manager;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(mActivity, "ecourse_shareplay_controler"));

		TextView title = (TextView) findViewById(ResourceUtils.getId(mActivity, "shareplay_title"));
		// The title is left unchanged when the layout has no title view or no name was given.
		if (title != null && mName != null) {
			title.setText(mName);
		}
		mPlayPauseBtn = (Button) findViewById(ResourceUtils.getId(mActivity, "shareplay_playpause"));
		// All six buttons share this dialog as their click listener, and an id missing from the
		// layout is simply skipped.
		String[] ids = { "shareplay_playpause", "shareplay_rewind", "shareplay_forward", "shareplay_stop",
				"shareplay_volume_down", "shareplay_volume_up" };
		for (String id : ids) {
			View v = findViewById(ResourceUtils.getId(mActivity, id));
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
		// Without a handler the status stays STOP, so the button first offers play.
		if (mHandler != null) {
			mStatus = mHandler.getPlayStatus();
		}
		updatePlayPause();
	}

	private void updatePlayPause() {
		if (mPlayPauseBtn != null) {
			// Only STATUS_PLAY shows the pause label; STOP and PAUSE both show play.
			mPlayPauseBtn.setText(ResourceUtils.getStringId(mActivity,
					mStatus == Playback.STATUS_PLAY ? "shareplay_pause" : "shareplay_play"));
		}
	}

	/**
	 * Shows the play state the share box reported (Playback.STATUS_*).
	 */
	public void syncShareplayStatus(int status) {
		mStatus = status;
		updatePlayPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The ids are resolved by name on every click, so they are compared in an if-chain instead
		// of a switch on constants.
		if (id == ResourceUtils.getId(mActivity, "shareplay_playpause")) {
			mShareManager.sendSharePlayPlayPause();
			// The status is toggled locally without waiting for the box: PLAY becomes PAUSE, and
			// PAUSE or STOP becomes PLAY.
			mStatus = (mStatus == Playback.STATUS_PLAY) ? Playback.STATUS_PAUSE : Playback.STATUS_PLAY;
			updatePlayPause();
			if (mHandler != null) mHandler.playPause();
		} else if (id == ResourceUtils.getId(mActivity, "shareplay_rewind")) {
			mShareManager.sendSharePlayRewind();
			if (mHandler != null) mHandler.sectionRewind();
		} else if (id == ResourceUtils.getId(mActivity, "shareplay_forward")) {
			mShareManager.sendSharePlayForward();
			if (mHandler != null) mHandler.sectionForward();
		} else if (id == ResourceUtils.getId(mActivity, "shareplay_volume_down")) {
			mShareManager.sendVolumeDown();
			if (mHandler != null) mHandler.volumeDown();
		} else if (id == ResourceUtils.getId(mActivity, "shareplay_volume_up")) {
			mShareManager.sendVolumeUp();
			if (mHandler != null) mHandler.volumeUp();
		} else if (id == ResourceUtils.getId(mActivity, "shareplay_stop")) {
			// Stop tells the box to end share play and closes the dialog without calling the
			// handler.
			mShareManager.sendSharePlayStop(null);
			dismiss();
		}
	}

	/**
	 * The player's side of the remote control.
	 */
	public interface ControlerHandler {
		void playPause();

		void sectionForward();

		void sectionRewind();

		void volumeUp();

		void volumeDown();

		int getPlayStatus();
	}
}
