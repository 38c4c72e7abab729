/*
 * Plain holders for recorded data: RecordItem is one operation entry tied to a track by name with
 * start and end times, and RecordTrackItem is one audio track with its duration and the index
 * where its records begin.
 */
package com.calnolix.apps.iemaker.base.data;

/**
 * 录制的数据：一条操作记录和一段录音轨。
 */
public class RecorderUtils {

	/** 一条操作记录（JSON 串），属于 mTrackName 轨，时间为轨内毫秒 */
	public static class RecordItem {
		public String mJSONString;
		public String mTrackName;
		public long mStartTime;
		public long mEndTime;
	}

	/** 一段录音轨：标题（文件名）、时长，以及它的第一条记录在记录表里的下标 */
	public static class RecordTrackItem {
		public String mTitle;
		public long mDuration;
		public int mBeginRecordIndex;
	}
}
