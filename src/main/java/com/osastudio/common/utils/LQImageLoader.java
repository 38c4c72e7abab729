/*
 * Wraps the Universal-Image-Loader singleton. On first use it initializes the loader with a
 * default configuration. It turns absolute paths into file URIs and builds DisplayImageOptions
 * from the optional parameter object. It uses the explicit-size overload only when both output
 * dimensions are positive.
 */
package com.osastudio.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * 图片加载（Universal-Image-Loader 之上）：本地路径加 file:// 前缀，网址照用。
 */
public class LQImageLoader {

	/**
	 * mDefaultIcon of 0 means no placeholder; mOutWidth and mOutHeight apply only when both are
	 * above 0.
	 */
	public static class DIOptBuiderParam {
		public boolean mIsCacheInMemory;
		public int mOutWidth;
		public int mOutHeight;
		public int mDefaultIcon;
	}

	public static void displayImage(String uri, ImageView imageView, DIOptBuiderParam param) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Uses the application context because the singleton outlives the view's activity.
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (param != null) {
			builder.cacheInMemory(param.mIsCacheInMemory);
			// One drawable serves for loading, for an empty URI and for failure.
			if (param.mDefaultIcon != 0) {
				builder.showImageOnLoading(param.mDefaultIcon)
						.showImageForEmptyUri(param.mDefaultIcon)
						.showImageOnFail(param.mDefaultIcon);
			}
		}
		// A parameter of 200 by 0 falls to the plain overload with no explicit target size.
		if (param != null && param.mOutWidth > 0 && param.mOutHeight > 0) {
			loader.displayImage(uri, new ImageViewAware(imageView), builder.build(),
					new ImageSize(param.mOutWidth, param.mOutHeight), null, null);
		} else {
			loader.displayImage(uri, imageView, builder.build());
		}
	}
}
