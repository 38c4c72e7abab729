/*
 * Collects per-key event statistics by registering a start process and a stop process on the given
 * Future. Those processes fill statsByKey, and toString summarises it.
 */
package oc.module;

import java.util.HashMap;
import java.util.Set;

final class EventRecorder {
	public final static int MAX_RECORDS = 500;

	private StartEventProcess startProcess;
	private StopEventProcess stopProcess;

	/**
	 * Keyed by Event.getKey, such as "mod:12". Every reader and writer locks this map before using
	 * it.
	 */
	HashMap<String, EventStats> statsByKey;

	private Future future;

	EventRecorder(Future future) {
		statsByKey = new HashMap<String, EventStats>();
		this.future = future; // Can not be null

		startProcess = new StartEventProcess(this);
		stopProcess = new StopEventProcess(this);
		this.future.registerEventProcess(startProcess);
		this.future.registerEventProcess(stopProcess);
	}

	@Override
	public final String toString() {
		synchronized (statsByKey) {
			Set<String> keys = statsByKey.keySet();
			String str = "";
			str += "Total: " + statsByKey.size();
			for (String key : keys) {
				// Keys beginning with "Internal:" are left out of the listing but still counted in
				// the Total line above.
				if (!key.startsWith("Internal:")) {// Skip internal entries
					EventStats stats = statsByKey.get(key);
					if (stats != null) {
						str += "\n" + stats.toString();
					}
				}
			}
			return str;
		}
	}
}
