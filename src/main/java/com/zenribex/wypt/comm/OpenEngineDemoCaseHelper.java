/*
 * Opens a zip package in the OpenEngine viewer through OpenEngineHelper's singleton. Each call
 * builds a fresh OpenEngineParam and shares one cache folder on external storage.
 */
package com.zenribex.wypt.comm;

import android.content.Context;
import android.os.Environment;

import com.galtalin.engine.middleware.OpenEngineHelper;
import com.galtalin.engine.middleware.OpenEngineParam;

public class OpenEngineDemoCaseHelper {
	/**
	 * Computed when the class loads; both methods pass it as the cache path.
	 */
	static String CACHE_FOLDER = Environment.getExternalStorageDirectory().getPath()+ "/cache/";

	public static void openWeike(String zipUrl, Context context) {
		OpenEngineParam openEngineParam = new OpenEngineParam();
		openEngineParam.setContext(context);
		openEngineParam.setPath(zipUrl);
		openEngineParam.setCachePath(CACHE_FOLDER);
		openEngineParam.setIsShowSlide(true);
		openEngineParam.setNotShowSlideBtn(false);
		openEngineParam.setOrientation(0);
		OpenEngineHelper.getInstance().openEngine(openEngineParam);
	}

	/**
	 * Same as openWeike, except it does not set IsShowSlide and sets a playback type instead.
	 */
	public static void openKejian(String zipUrl, Context context) {
		OpenEngineParam openEngineParam = new OpenEngineParam();
		openEngineParam.setContext(context);
		openEngineParam.setPath(zipUrl);
		openEngineParam.setCachePath(CACHE_FOLDER);
		openEngineParam.setNotShowSlideBtn(false);
		openEngineParam.setOrientation(0);
		openEngineParam.setPlaybackType(18);
		OpenEngineHelper.getInstance().openEngine(openEngineParam);
	}
}
