/*
 * Records one timed occurrence of a module event. Construction stamps the current uptime as the
 * start and leaves duration at -1. A later event passed to pairWith with the same module name,
 * event code and pair code sets the duration to the gap between the two timestamps. getKey groups
 * events by name and code only, so events with different pair codes share a group.
 */
package oc.module;

import android.os.SystemClock;

final class Event implements Comparable{
	String moduleName;
	int eventCode;
	long pairCode;
	// Data
	private long startTime;
	private long duration;
	
	/**
	 * A null name throws. The uptime stamped here also serves as the stop time when this object is
	 * the stop half of a pair.
	 */
	public Event(String name, int code, long p) throws IllegalArgumentException {
		super();
		if (name == null) {
			throw new IllegalArgumentException("Module name should not be null.");
		}
		this.moduleName = name;
		this.eventCode = code;
		pairCode = p;

		// Time stamp
		startTime = SystemClock.uptimeMillis();
		duration = -1;
	}

	/**
	 * Started means not yet paired: duration stays -1 until pairWith succeeds.
	 */
	public final boolean isStarted() {
		return duration < 0;
	}

	public final long getDuration() {
		return duration;
	}

	public final boolean pairWith(Event stop) {
		if (stop != null) {
			if (eventCode == stop.eventCode && moduleName.equals(stop.moduleName) && pairCode == stop.pairCode) {
				// A start at 1000 ms and a stop at 1250 ms give a duration of 250. A stop stamped
				// before the start resets the duration to -1 and leaves this event still started.
				duration = stop.startTime - this.startTime;
				if (duration < 0) {
					duration = -1;	// A negative duration is invalid
					return false;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public final Object clone() throws CloneNotSupportedException {
		final Event cloned = new Event(moduleName, eventCode, pairCode);
		// The constructor stamped a fresh time, so the copied timestamp and duration overwrite it
		// and make the copy equal under equals.
		cloned.startTime = startTime;
		cloned.duration = duration;
		return cloned;
	}

	@Override
	public final int compareTo(Object another) {
		Event param = (Event) another;
		if (param != null)
			return (int)(duration - param.duration);
		return -1;
	}

	@Override
	public final boolean equals(Object o) {
		if (o != null) {
			if (o instanceof Event) {
			Event e = (Event)o;
			if (eventCode == e.eventCode &&
				moduleName.equals(e.moduleName) &&
				startTime == e.startTime &&
				duration == e.duration &&
				pairCode == e.pairCode) {
				return true;
			}}
		}
		return false;
	}

	public final String getKey() {
		// Name and code are joined with a ':' separator, e.g. "mod" and 12 give "mod:12".
		return moduleName + ":" + eventCode;
	}
	
	public final long getTimeStamp() {
		return startTime;
	}
}
