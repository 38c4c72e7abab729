package com.osastudio.apps;

import android.app.Application;

/**
 * Application base of the course engine's apps; the school app's Application extends it.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
