/*
 * Parcelable holder for one string, updateTime; writeToParcel and the Parcel constructor must
 * write and read fields in the same order.
 */
package com.calnolix.apps.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课件的收藏/点赞参数：课件的更新时间（在线缓存按它区分版本）。
 */
public class CollectParams implements Parcelable {
	public String updateTime;

	public CollectParams() {
	}

	protected CollectParams(Parcel in) {
		updateTime = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(updateTime);
	}

	/**
	 * CourseAction.Stub uses this CREATOR to rebuild the object from an incoming parcel.
	 */
	public static final Creator<CollectParams> CREATOR = new Creator<CollectParams>() {
		public CollectParams createFromParcel(Parcel in) {
			return new CollectParams(in);
		}

		public CollectParams[] newArray(int size) {
			return new CollectParams[size];
		}
	};
}
