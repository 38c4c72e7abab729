/*
 * Process-wide handler for uncaught exceptions. init installs the single instance as the default
 * handler and remembers the previous one; each crash is logged, then passed on to that previous
 * handler.
 */
package com.zenribex.wypt.util;

import android.content.Context;

/**
 * 全局异常处理: 记录未捕获的异常, 再交给系统原来的处理器
 */
public class AppliectionErrorHandler implements Thread.UncaughtExceptionHandler {

	private static final AppliectionErrorHandler INSTANCE = new AppliectionErrorHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private AppliectionErrorHandler() {
	}

	public static AppliectionErrorHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when already installed keeps defaultHandler from pointing at this object, which
		// would make uncaughtException call itself endlessly.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// If init has not run, the log gets an empty package name. Without a previous handler the
		// exception is only logged.
		LogTools.outException(context == null ? "" : context.getPackageName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
