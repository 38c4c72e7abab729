package oc.module;

import android.os.Looper;

final class ModuleThread extends Thread {
	final Module module;
	private final Object[] args;
	ModuleThread(Module base, Object[] args) {
		super();
		module = base;
		this.args = args;
	}

	@Override
	public final void run() {
		// Create handler
		Looper.prepare();
		// The handler is created after Looper.prepare so it binds to this thread's looper.
		module.mHandler = new ModuleHandler(module);

		// initializing is cleared under the same lock waiters check, so a waiter is either already
		// in wait() before notifyAll or sees the flag cleared.
		synchronized(module.mThread) {
			module.initializing = false;
		}
		try {
			module.moduleReady(module.mContext, args);
		} catch (Exception e) {
			e.printStackTrace();// Exception occured while in ready state
		}

		// Notify who from waitForInit
		try {
			synchronized(module.mThread) {
				module.mThread.notifyAll();
			}
		} catch (IllegalMonitorStateException e) {
			/*
			 * Don't care whom waiting, divide this part from waiting thread for synchronized
			 * waiting and notify
			 */
		}

		// Keep looping until the looper quits without an exception
		int flag = Module.ERROR_NO_ERROR;
		// An exception thrown while dispatching restarts the loop. Only a normal looper quit ends
		// it, after which children are torn down on this thread.
		do {
			try {
				Looper.loop();
				flag = Module.ERROR_NO_ERROR;
			} catch (Exception e) {
				e.printStackTrace();
				flag = Module.ERROR_EXCEPTION; // Some exception occurred in dispatchMessage()
			}
		} while (flag != Module.ERROR_NO_ERROR);
		
		module.destroyed = true;
		module.destroyChildren();
	}
}
