/*
 * Holds the recorded start events for one module-and-code key, along with the first, last,
 * shortest and longest of them. StartEventProcess appends starts and sets firstEvent and
 * lastEvent. record takes a stop event, fills in the duration on the matching start, then updates
 * minEvent and maxEvent. The events list is the lock shared by both sides.
 */
package oc.module;

import android.util.Log;

import java.util.ArrayList;

final class EventStats {
	Event maxEvent;
	Event minEvent;
	Event firstEvent;
	Event lastEvent;

	// Records
	ArrayList<Event> events;

	EventStats() {
		maxEvent = null;
		minEvent = null;
		firstEvent = null;
		lastEvent = null;
		events = new ArrayList<Event>();
	}

	// Pairs the given stop event with the first matching recorded start event
	final void record(Event event) {
		// A stop event that is already paired, meaning its duration is set, is ignored.
		if (event != null && event.isStarted()) {
			synchronized (events) {
				for (Event e : events) {
					// Only unpaired starts are tried, in the order they were appended. When two
					// open starts share a pair code, the earlier one is closed first.
					if (e.isStarted() && e.pairWith(event)) {
						if (Future.DEBUG) {
							Log.v("Internal:Futrue", "M:[" + e.moduleName + "]"
									+ "E:[" + e.eventCode + "]" + "P:["
									+ e.pairCode + "]" + "C:[" + e.getDuration()
									+ "]");
						}
						// Fix min
						if (minEvent == null) {
							minEvent = e;
						} else {
							long compare = e.getDuration();
							// Because of the >= test here and the <= test for max below, a later
							// event with an equal duration replaces the current min or max.
							if (compare >= 0
									&& minEvent.getDuration() >= compare) {
								minEvent = e;
							}
						}

						// Fix max
						if (maxEvent == null) {
							maxEvent = e;
						} else if (maxEvent.getDuration() <= e.getDuration()) {
							maxEvent = e;
						}

						// Quit!
						break;
					}
				}
			}
		}
	}

	@Override
	public final String toString() {
		String str = "-Empty-";
		synchronized (events) {
			if (events.size() > 0) {
				str = "-------------------------------\n";
				str += "Module: " + firstEvent.moduleName + "\n";
				str += "Event: " + firstEvent.eventCode + "\n";
				str += "Start: " + firstEvent.getTimeStamp() + "\n";
				str += "End: " + lastEvent.getTimeStamp() + "\n";
				str += "Max: " + maxEvent.getDuration() + "\n";
				str += "Min: " + minEvent.getDuration();
				// Each line after the header gives an event's start timestamp and its duration,
				// which is -1 for starts not yet paired.
				for (Event e : events) {
					str += "\n" + e.getTimeStamp() + " : " + e.getDuration();
				}
			}
		}
		return str;
	}
}
