/*
 * Mutable Parcelable with public fields; the empty constructor leaves the strings null and the
 * numbers 0 for callers to fill in.
 */
package com.calnolix.apps.iemaker.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课件（或课件目录）的属性：路径、标题、缩略图、数量/时长、最后查看时间。
 */
public class NormalProperty implements Parcelable {
	public String mPath;
	public String mTitle;
	public String mThumbPath;
	public long mCount;
	public long mLastViewTime;

	public NormalProperty() {
	}

	public NormalProperty(String path, String title, String thumbPath, long count, long lastViewTime) {
		mPath = path;
		mTitle = title;
		mThumbPath = thumbPath;
		mCount = count;
		mLastViewTime = lastViewTime;
	}

	/**
	 * The field order must match writeToParcel: three strings, then the count, then the last view
	 * time.
	 */
	protected NormalProperty(Parcel in) {
		mPath = in.readString();
		mTitle = in.readString();
		mThumbPath = in.readString();
		mCount = in.readLong();
		mLastViewTime = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPath);
		dest.writeString(mTitle);
		dest.writeString(mThumbPath);
		dest.writeLong(mCount);
		dest.writeLong(mLastViewTime);
	}

	/**
	 * The static CREATOR lets Android rebuild the object, or an array of them, from a Parcel.
	 */
	public static final Creator<NormalProperty> CREATOR = new Creator<NormalProperty>() {
		public NormalProperty createFromParcel(Parcel in) {
			return new NormalProperty(in);
		}

		public NormalProperty[] newArray(int size) {
			return new NormalProperty[size];
		}
	};
}
