/*
 * Plain mutable holder for one playback section; every field is public and nothing is checked on
 * assignment.
 */
package com.calnolix.apps.iemaker.base.data;

/**
 * 播放时的一个段落（换页记录）：记录下标、所在轨、轨内时间、全程时间和页面资源。
 */
public class SectionData {
	public int mRecordId;
	public int mRecordTrackId;
	public long mRelaMilliSeconds;
	public long mAbsoMilliSeconds;
	public String mSectionRes;
}
