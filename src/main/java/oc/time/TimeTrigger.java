package oc.time;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task after a delay on the main thread. Starting again replaces the task still
 * pending; clear() drops it.
 */
public class TimeTrigger {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pending = null;

	public TimeTrigger() {
	}

	public synchronized void start(int ms, Runnable r) {
		clear();
		pending = r;
		handler.postDelayed(r, ms);
	}

	public synchronized void clear() {
		if (pending != null) {
			handler.removeCallbacks(pending);
			pending = null;
		}
	}
}
