/*
 * Stand-in for the vendor picker library com.libs.yilib.pickimages (not published on any registry):
 * one picked media file, returned by PickMediasActivity in the "pic_img_result" extra.
 */
package com.libs.yilib.pickimages;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
    public String mPath;

    public MediaInfo() {
    }

    public MediaInfo(String path) {
        mPath = path;
    }

    protected MediaInfo(Parcel in) {
        mPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
