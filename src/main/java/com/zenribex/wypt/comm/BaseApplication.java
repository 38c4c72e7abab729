/*
 * Application subclass that installs AppliectionErrorHandler with the application context before
 * the parent onCreate runs. It then initialises the universal-image-loader singleton with its
 * default configuration, which must happen before any ImageLoader use.
 */
package com.zenribex.wypt.comm;

import com.zenribex.wypt.util.AppliectionErrorHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 
 * @explain：Application基类,所有子类需要继承此类
 */
public class BaseApplication extends com.osastudio.apps.BaseApplication {
	@Override
	public void onCreate() {
		AppliectionErrorHandler	crashHandler = AppliectionErrorHandler.getInstance();
		crashHandler.init(getApplicationContext());
		super.onCreate();
		// 图片加载(universal-image-loader)全局初始化一次
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
	}
}
