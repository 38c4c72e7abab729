/*
 * Dispatches messages on a module's looper. The module's control messages switch its state, run a
 * self-rescheduling timing tick over its time events, add or remove time events, bind child
 * modules onto the same looper, and quit. Any other what goes to each of the module's event
 * processes whose what matches and whose state is STATE_ALL or the current one. Each such process
 * runs between onEventProcessStart and onEventProcessStop.
 */
package oc.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * A module's handler: runs the module's own messages (MSG_QUIT .. MSG_BIND_CHILD) and hands every
 * other message to the event processes registered for its what and the module's state.
 */
final class ModuleHandler extends Handler {
	private final Module module;
	/**
	 * Delay between MSG_TP ticks in milliseconds; 0 means a tick does not post the next one.
	 */
	private int timingPeriod = 0;

	ModuleHandler(Looper looper, Module module) {
		super(looper);
		this.module = module;
	}

	ModuleHandler(Module module) {
		super();
		this.module = module;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case Module.MSG_QUIT:
			// Drops every pending message, a queued MSG_TP included, so nothing more runs for this
			// module.
			removeCallbacksAndMessages(null);
			if (module.mThread != null) {
				// ModuleThread tears down the children once its loop ends
				Looper.myLooper().quit();
			} else {
				// A module without its own thread is torn down right here.
				module.destroyed = true;
				module.destroyChildren();
			}
			break;
		case Module.MSG_SWITCH_STATE: {
			int last = module.mState;
			// onStateChanged fires only on a real change, after mState already holds the new
			// state.
			if (last != msg.arg1) {
				module.mState = msg.arg1;
				module.onStateChanged(last, msg.arg1);
			}
			break;
		}
		case Module.MSG_ENABLE_TIMING:
			// Removing pending ticks first keeps a repeated enable from running two tick chains. A
			// non-positive period gives one immediate tick and no repeats.
			removeMessages(Module.MSG_TP);
			timingPeriod = msg.arg1 > 0 ? msg.arg1 : 0;
			sendEmptyMessage(Module.MSG_TP);
			break;
		case Module.MSG_DISABLE_TIMING:
			removeMessages(Module.MSG_TP);
			timingPeriod = 0;
			break;
		case Module.MSG_TP: {
			long now = SystemClock.uptimeMillis();
			// Iterating a copy lets the list change while update runs.
			for (Module.TimeEvent te : new ArrayList<Module.TimeEvent>(module.timeEvents)) {
				te.update(now);
			}
			if (timingPeriod > 0)
				sendEmptyMessageDelayed(Module.MSG_TP, timingPeriod);
			break;
		}
		case Module.MSG_REG_TE: {
			Module.TimeEvent te = (Module.TimeEvent) msg.obj;
			int idx = module.timeEvents.indexOf(te);
			// An event equal to a registered one refreshes it in place through copyFrom. A new
			// event starts its timing from now.
			if (idx >= 0) {
				module.timeEvents.get(idx).copyFrom(te);
			} else {
				te.lastTime = SystemClock.uptimeMillis();
				module.timeEvents.add(te);
			}
			break;
		}
		case Module.MSG_UNREG_TE: {
			String name = (String) msg.obj;
			// Walking backwards keeps each removal from shifting indexes still to be checked, and
			// every event with that name is removed.
			for (int i = module.timeEvents.size() - 1; i >= 0; i--) {
				if (module.timeEvents.get(i).getName().equals(name)) {
					module.timeEvents.remove(i);
				}
			}
			break;
		}
		case Module.MSG_BIND_CHILD: {
			Module child = (Module) msg.obj;
			// A child bound to a module that is being or has been destroyed is destroyed instead
			// of attached.
			if (module.destroyed || module.destroying) {
				child.destroyed = true;
				child.destroy();
				break;
			}
			// The child runs on its parent's thread
			child.mHandler = new ModuleHandler(getLooper(), child);
			child.initializing = false;
			child.destroyed = false;
			module.children.add(child);
			try {
				// An exception in the child's setup is printed and swallowed, so the parent's
				// handler keeps running and the child stays in children.
				child.moduleReady(child.mContext, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		default:
			dispatchToProcesses(msg);
			break;
		}
	}

	private void dispatchToProcesses(Message msg) {
		EventProcess[] processes;
		synchronized (module.eventProcesses) {
			processes = module.eventProcesses.toArray(new EventProcess[module.eventProcesses.size()]);
		}
		int state = module.mState;
		for (EventProcess p : processes) {
			// Several processes may match one message. Each runs in list order, all against the
			// state read before the loop.
			if (p.mWhat == msg.what && (p.mState == Module.STATE_ALL || p.mState == state)) {
				module.onEventProcessStart(state, msg, p);
				p.run(msg);
				module.onEventProcessStop(state, msg, p);
			}
		}
	}
}
