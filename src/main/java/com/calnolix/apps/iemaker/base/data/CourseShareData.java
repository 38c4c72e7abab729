/*
 * Immutable Parcelable holding what is shared about a course; with no setters, its values are
 * fixed at construction or when it is read from a Parcel.
 */
package com.calnolix.apps.iemaker.base.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the player shares of a course to social apps: its address or id, title, author, thumbnail,
 * and the resource handed to the course service.
 */
public class CourseShareData implements Parcelable {
	private String shareAddress;
	private long id;
	private String title;
	private String author;
	private String thumbnail;
	private String sharedResource;

	public CourseShareData(String shareAddress, long id, String title, String author,
			String thumbnail, String sharedResource) {
		this.shareAddress = shareAddress;
		this.id = id;
		this.title = title;
		this.author = author;
		this.thumbnail = thumbnail;
		this.sharedResource = sharedResource;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one order without
	 * the other scrambles the fields.
	 */
	protected CourseShareData(Parcel in) {
		shareAddress = in.readString();
		id = in.readLong();
		title = in.readString();
		author = in.readString();
		thumbnail = in.readString();
		sharedResource = in.readString();
	}

	public String getShareAddress() {
		return shareAddress;
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getSharedResource() {
		return sharedResource;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are among the contents.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are allowed, since writeString and readString carry null through.
		dest.writeString(shareAddress);
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(thumbnail);
		dest.writeString(sharedResource);
	}

	/**
	 * Android requires this static CREATOR field to rebuild the object from a Parcel.
	 */
	public static final Creator<CourseShareData> CREATOR = new Creator<CourseShareData>() {
		@Override
		public CourseShareData createFromParcel(Parcel in) {
			return new CourseShareData(in);
		}

		@Override
		public CourseShareData[] newArray(int size) {
			return new CourseShareData[size];
		}
	};
}
