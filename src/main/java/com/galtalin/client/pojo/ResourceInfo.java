/*
 * A Parcelable carrier for a resource's type, image path and resource path, with CREATOR
 * delegating to ResourceInfoCreator. The Parcel constructor and writeToParcel must agree on field
 * order: one int, then two strings.
 */
package com.galtalin.client.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 要插入课件的资源：类型（2 图片、3 音频、4 视频）、图片路径和资源路径。
 */
public class ResourceInfo implements Parcelable {
	@SuppressWarnings("unchecked")
	public static final Parcelable.Creator<ResourceInfo> CREATOR = new ResourceInfoCreator();

	private int type;
	private String imgPath;
	private String resourcePath;

	public ResourceInfo() {
	}

	/**
	 * Reads in exactly the write order; swapping the two readString calls would exchange imgPath
	 * and resourcePath.
	 */
	public ResourceInfo(Parcel in) {
		type = in.readInt();
		imgPath = in.readString();
		resourcePath = in.readString();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getResourcePath() {
		return resourcePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(imgPath);
		dest.writeString(resourcePath);
	}
}
