/*
 * Parcelable holder for the current user's id and name, written and read as two strings in that
 * order.
 */
package com.calnolix.apps.iemaker.base.interactionlayer.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 当前用户（主持人）：id 和姓名。
 */
public class User implements Parcelable {
	public String mId;
	public String mName;

	public User() {
	}

	protected User(Parcel in) {
		mId = in.readString();
		mName = in.readString();
	}

	/** 显示用的名字：没有姓名时用 id */
	public String getDisplayName() {
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to mId, which may
		// itself be null.
		return TextUtils.isEmpty(mName) ? mId : mName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mName);
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
