/*
 * An event process registered by EventRecorder that files each incoming start Event under its key,
 * creating the EventStats for that key on first use.
 */
package oc.module;

import android.os.Message;

final class StartEventProcess extends EventProcess {
	EventRecorder recorder;

	public StartEventProcess(EventRecorder recorder) {
		super(0, -1);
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
				// The map lock covers only the lookup and creation; the list changes below happen
				// under the stats.events lock.
				if (stats == null) {
					stats = new EventStats();
					recorder.statsByKey.put(key, stats);
				}
			}
			if (event != null && event.isStarted()) {
				synchronized (stats.events) {
					if (stats.firstEvent != null) {
						// Caps the list at MAX_RECORDS. When it is full, the oldest start is
						// dropped and firstEvent moves to the new head, so the 501st start evicts
						// the first.
						if (stats.events.size() >= EventRecorder.MAX_RECORDS) {
							stats.events.remove(0);
							stats.firstEvent = stats.events.get(0);
						}
						stats.events.add(event);
					} else {
						stats.firstEvent = event;
						stats.events.add(event);
					}
					stats.lastEvent = event;
				}
			}
		}
	}
}
