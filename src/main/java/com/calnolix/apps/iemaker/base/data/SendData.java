package com.calnolix.apps.iemaker.base.data;

import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;

/**
 * A message to the share box about a horn owner, sent as fastjson (keys "sortid" and
 * "mAudioRecorderOnwer").
 */
public class SendData {
	private String sortid;
	private AudioRecorderOnwer mAudioRecorderOnwer;

	public SendData(String sortid, AudioRecorderOnwer owner) {
		this.sortid = sortid;
		this.mAudioRecorderOnwer = owner;
	}

	public String getSortid() {
		return sortid;
	}

	public AudioRecorderOnwer getmAudioRecorderOnwer() {
		return mAudioRecorderOnwer;
	}
}
