package com.calnolix.apps.iemaker.base.data;

import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;

/**
 * A message to the share box about one horn of a page, sent as fastjson (keys "sortid" and
 * "mAudioRecorderData"). The horn data is the caller's own object, not a copy.
 */
public class AudioRecorderSendData {
	private String sortid;
	private AudioRecorderData mAudioRecorderData;

	public AudioRecorderSendData(String sortid, AudioRecorderData data) {
		this.sortid = sortid;
		this.mAudioRecorderData = data;
	}

	public String getSortid() {
		return sortid;
	}

	public AudioRecorderData getmAudioRecorderData() {
		return mAudioRecorderData;
	}
}
