package oc.module;

import android.content.Context;

/**
 * A module on its own thread that keeps timing statistics of paired events: a message 0 with an
 * Event starts one, a message 1 with a matching Event stops it (see EventRecorder).
 */
final class Future extends Module {
	static boolean DEBUG = false;

	EventRecorder recorder = null;

	Future(Context context, String name) {
		super(context, name, false, null);
	}

	@Override
	protected void onModuleReady(Context context) {
		recorder = new EventRecorder(this);
	}
}
