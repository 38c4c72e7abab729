/*
 * Parcelable parameters for the player: the current user plus two flags. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, or the values come back shifted.
 */
package com.calnolix.apps.iemaker.base.interactionlayer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 播放器的参数：主持人、是否不显示幻灯片按钮、是否分享屏幕。
 */
public class SlideInPlaybackParam implements Parcelable {
	public User mCurUser;
	public boolean mNotShowSlideBtn;
	public boolean mIsShareScreen;

	public SlideInPlaybackParam() {
	}

	protected SlideInPlaybackParam(Parcel in) {
		mCurUser = in.readParcelable(User.class.getClassLoader());
		// Each boolean travels as one byte, and any nonzero byte reads back as true. This read
		// order must match the write order in writeToParcel exactly.
		mNotShowSlideBtn = in.readByte() != 0;
		mIsShareScreen = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mCurUser, flags);
		dest.writeByte((byte) (mNotShowSlideBtn ? 1 : 0));
		dest.writeByte((byte) (mIsShareScreen ? 1 : 0));
	}

	public static final Creator<SlideInPlaybackParam> CREATOR = new Creator<SlideInPlaybackParam>() {
		public SlideInPlaybackParam createFromParcel(Parcel in) {
			return new SlideInPlaybackParam(in);
		}

		public SlideInPlaybackParam[] newArray(int size) {
			return new SlideInPlaybackParam[size];
		}
	};
}
