package com.zenribex.wypt.comm;

import com.zenribex.wypt.util.AppliectionErrorHandler;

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
	}
}
