/*
 * Parcelable parameters for the slide editor. The Parcel constructor and writeToParcel walk the
 * same eight fields in the same order, so adding a field means adding it at the same position in
 * both.
 */
package com.calnolix.apps.iemaker.base.interactionlayer.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.libs.yilib.pickimages.MediaInfo;

import java.util.ArrayList;

/**
 * 幻灯片编辑界面的参数：主持人、菜单项、要直接插入的媒体，以及要隐藏的按钮。
 */
public class SlideInputParam implements Parcelable {
	public User mCurUser;
	public int[] mRayMenusV;
	public int[] mRayMenusH;
	public boolean mIsCreateAndPassResParam;
	public int mMediaType;
	public ArrayList<MediaInfo> mMediaInfos;
	public boolean mNotShowSlideBtn;
	public boolean mNotShowShareBoxBtn;

	public SlideInputParam() {
	}

	@SuppressWarnings("unchecked")
	protected SlideInputParam(Parcel in) {
		mCurUser = in.readParcelable(User.class.getClassLoader());
		// createIntArray pairs with writeIntArray below, and a null array written there reads back
		// as null here.
		mRayMenusV = in.createIntArray();
		mRayMenusH = in.createIntArray();
		mIsCreateAndPassResParam = in.readByte() != 0;
		mMediaType = in.readInt();
		// MediaInfo's class loader is passed so the list elements it wrote with writeList can be
		// rebuilt; the unchecked warning comes from the raw list this returns.
		mMediaInfos = in.readArrayList(MediaInfo.class.getClassLoader());
		mNotShowSlideBtn = in.readByte() != 0;
		mNotShowShareBoxBtn = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this sequence in step with the Parcel constructor; a mismatch silently misreads
		// every later field.
		dest.writeParcelable(mCurUser, flags);
		dest.writeIntArray(mRayMenusV);
		dest.writeIntArray(mRayMenusH);
		dest.writeByte((byte) (mIsCreateAndPassResParam ? 1 : 0));
		dest.writeInt(mMediaType);
		dest.writeList(mMediaInfos);
		dest.writeByte((byte) (mNotShowSlideBtn ? 1 : 0));
		dest.writeByte((byte) (mNotShowShareBoxBtn ? 1 : 0));
	}

	public static final Creator<SlideInputParam> CREATOR = new Creator<SlideInputParam>() {
		public SlideInputParam createFromParcel(Parcel in) {
			return new SlideInputParam(in);
		}

		public SlideInputParam[] newArray(int size) {
			return new SlideInputParam[size];
		}
	};
}
