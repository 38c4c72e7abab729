package oc.module;

import android.os.Message;
import android.util.Log;

/**
 * An event process that hands each stop Event to the EventStats for its key, so the matching start
 * gets its duration. A stop with no stats for its key is dropped, with a warning when debugging is
 * on.
 */
final class StopEventProcess extends EventProcess {
	EventRecorder recorder;

	public StopEventProcess(EventRecorder recorder) {
		super(1, -1);
		this.recorder = recorder;
	}

	@Override
	public final void run(Message msg) {
		if (msg.obj instanceof Event) {
			final Event event = (Event) msg.obj;
			final String key = event.getKey();
			EventStats stats;
			synchronized (recorder.statsByKey) {
				stats = recorder.statsByKey.get(key);
				if (stats == null) {
					if (Future.DEBUG) {
						Log.w("Internal:Futrue", "Event: " + event.eventCode
								+ "\nModule" + event.moduleName
								+ "\nPaire Code: " + event.pairCode
								+ "\nNot exist!");
					}
					return;
				}
			}
			// record runs outside the map lock and takes only the list lock.
			stats.record(event);
		}
	}
}
