/*
 * Stand-in for the Umeng social SDK's UMImage (com.umeng.socialize.media), which no public
 * registry serves. Sharing through Umeng is a signed-in service; this keeps only what the course
 * player passes: the image given as a URL/path or as a drawable resource id.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final String mImageUrl;

	public UMImage(Context context, String imageUrl) {
		mImageUrl = imageUrl;
	}

	public UMImage(Context context, int resId) {
		mImageUrl = null;
	}

	/** 图片地址（用资源图时为 null） */
	public String toUrl() {
		return mImageUrl;
	}
}
