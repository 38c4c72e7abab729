/*
 * Base class for a named unit of work that runs either on the main looper or on its own
 * ModuleThread, takes messages through a ModuleHandler and registers itself with ModuleManager by
 * name. On the thread path, ModuleThread creates the handler and then calls moduleReady. Until
 * that happens, most public methods block in waitForInit before touching mHandler. Child modules
 * share their parent's context and are bound to it by a MSG_BIND_CHILD message. When a module's
 * looper ends, it tears down its children through destroyChildren. Event processes are kept in a
 * list keyed by mWhat and mState, and time events are passed on by message.
 */
package oc.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;

abstract class Module {
	// Inner definition
	final class TimeEvent {
		private String mName;
		private long interval;
		private Runnable callback;
		
		long lastTime;
		
		public TimeEvent(String name, long interval, Runnable r) {
			super();
			mName = name;
			// A negative interval is stored as its absolute value.
			this.interval = java.lang.Math.abs(interval);
			this.callback = r;
		}

		/**
		 * Runs the callback and resets lastTime when the time is at least interval past lastTime,
		 * or interval or more behind it, as when the clock moved back. With interval 100 and
		 * lastTime 1000, a time of 1100 fires, 1050 does not, and 900 fires.
		 */
		final void update(long time) {
			long offset = time - lastTime;
			if (offset >= interval) {
				offset = interval;
				lastTime = time;
				callback.run();
			} else if (offset <= -interval) {
				lastTime = time;
				callback.run();
			}
		}
		
		/**
		 * lastTime is not copied, so the updated entry keeps its own timing.
		 */
		public final void copyFrom(TimeEvent src) {
			mName = src.mName;
			interval = src.interval;
			callback = src.callback;
		}
		
		/**
		 * Two time events with the same name are equal whatever their interval or callback.
		 */
		public final boolean equals(Object src) {
			if (src instanceof TimeEvent) {
				return mName.equals(((TimeEvent)src).mName);
			}
			return false;
		}
		
		public final String getName() {
			return mName;
		}
	}
	
	public static final int ERROR_NO_ERROR = 0;
	public static final int ERROR_EXCEPTION = 1;
	public static final String KEY_ERROR_CODE = "k1";
	public static final int STATE_NORMAL = 0;
	public static final int STATE_ALL = -1;

	public static final int MSG_QUIT = -1;
	public static final int MSG_SWITCH_STATE = -2;

	public static final int MSG_ENABLE_TIMING = -3;
	public static final int MSG_DISABLE_TIMING = -4;
	public static final int MSG_TP = -5;

	public static final int MSG_REG_TE = -6;
	public static final int MSG_UNREG_TE = -7;

	public static final int MSG_BIND_CHILD = -8;

	public static final int WAIT_RESULT_INTERRUPTED = 0;
	public static final int WAIT_RESULT_OK = 1;
	public static final int WAIT_RESULT_NONEED = 2;

	// Relationship
	Module parent = null;
	ArrayList<Module> children = new ArrayList<Module>();	// Children should be keep a
															// reference of parentscope,
															// just as top model to
															// lower one
	boolean destroying = false;

	// Thread & context
	protected Context mContext;
	/**
	 * This is also the monitor that waitForInit waits on and ModuleThread notifies. It is null for
	 * main-thread and child modules, which makes waitForInit return at once.
	 */
	Thread mThread; // Should defined before mHandler
	protected ModuleHandler mHandler;

	protected int mState = STATE_NORMAL;
	LinkedList<EventProcess> eventProcesses = new LinkedList<EventProcess>();
	ArrayList<TimeEvent> timeEvents = new ArrayList<TimeEvent>();

	// Tags
	boolean initializing = true;
	boolean destroyed = false;
	private String name = null;
	
	boolean stopped = false;
	
	int initCount = 0;
	int runCount = 0;

	/**
	 * Registers with the manager before any handler exists. On the main-looper path, moduleReady
	 * runs inside this constructor, and its exceptions are printed rather than thrown.
	 */
	public Module(Context context, String name, boolean mainThread,
			Object[] arguments) throws IllegalArgumentException {
		if (context == null) {
			throw new IllegalArgumentException();
		}

		mContext = context;

		// Module name register here, without parent
		this.name = name;
		parent = null;
		// Register to Manager
		ModuleManager.getInstance().register(name, this);

		if (mainThread) {
			mThread = null;
			mHandler = new ModuleHandler(Looper.getMainLooper(), this);
			initializing = false;
			destroyed = false;
			try {
				moduleReady(mContext, arguments);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			destroyed = false;
			mThread = new ModuleThread(this, arguments);
			mThread.setName(this.name);
			mThread.start();
		}
	}

	/**
	 * The name nests under the parent's, so parent "main" and child "a" give "main:[a]". No thread
	 * is created. A destroyed parent makes the child destroy itself at once instead of binding.
	 */
	public Module(Module parent, String child) throws IllegalArgumentException {
		if (parent == null) {
			throw new IllegalArgumentException();
		}

		mContext = parent.mContext;

		name = parent.name + ":[" + child + "]";
		this.parent = parent;
		mThread = null;
		ModuleManager.getInstance().register(name, this);

		if (!parent.destroyed) {
			parent.sendMessage(MSG_BIND_CHILD, this);
		} else {
			destroyed = true;
			destroy();
			initCount = runCount = 0;
		}
	}

	// Should be call in mThread
	final void destroyChildren() {
		// Each child is marked destroyed before destroy, so destroy sends no MSG_QUIT but still
		// clears its processes and unregisters its name. The recursion then reaches grandchildren.
		destroying = true;
		for (Module child : children) {
			child.destroyed = true;
			child.destroy();	// May be reside children in it - implicit/indirect invoke
			child.initCount = child.runCount = 0;
			child.destroyChildren();
		}
		children.clear();
	}

	public void destroy() {
		// MSG_QUIT is sent only if the wait was not interrupted and the module is not already
		// destroyed. Event processes are cleared and the name is unregistered in every case.
		if (waitForInit() != WAIT_RESULT_INTERRUPTED && !destroyed) {
			mHandler.sendEmptyMessage(MSG_QUIT);
		}

		synchronized (eventProcesses) {
			eventProcesses.clear();
		}

		ModuleManager.getInstance().unregister(name);
	}

	public void enableTiming(boolean enabled, int period) {
		if (destroyed) {
			return;
		}
		
		waitForInit();
		if (enabled) {
			// The period travels as arg1 of MSG_ENABLE_TIMING.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_ENABLE_TIMING, period, 0));
		} else {
			mHandler.sendEmptyMessage(MSG_DISABLE_TIMING);
		}
	}

	public Context getContext() {
		return mContext;
	}

	public Handler getHandler() {
		waitForInit();
		return mHandler;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return mState;
	}

	protected void moduleReady(Context context, Object[] arguments) {
		onModuleReady(context);
	}

	protected void onEventProcessStart(int state, Message msg,
			EventProcess process) {
	}

	protected void onEventProcessStop(int state, Message msg,
			EventProcess process) {
	}

	protected abstract void onModuleReady(Context context);

	protected void onStateChanged(int last, int state) {
	}

	/**
	 * A process with the same mWhat and mState as an existing one replaces it and moves to the
	 * end; otherwise it is appended. i counts the entries scanned, so it equals the size only when
	 * no match broke the loop. For example, with [A(what 0), B(what 1)] and a new C(what 1) in the
	 * same state, B is removed, C is added, and the loop stops with i at 1 against a size of 2.
	 */
	public void registerEventProcess(EventProcess process) {
		if (process != null) {
			synchronized (eventProcesses) {
				int i = 0;
				for (EventProcess p : eventProcesses) {
					if (p.mWhat == process.mWhat && p.mState == process.mState) {
						eventProcesses.remove(p);
						eventProcesses.add(process);
						break;
					}
					i++;
				}
				if (i == eventProcesses.size()) {
					eventProcesses.add(process);
				}
			}
		}
	}

	public void registerTimeEvent(String name, long interval, Runnable r) {
		// A negative interval is rejected here, even though TimeEvent would take its absolute
		// value.
		if (name != null && r != null && interval >= 0) {
			sendMessage(MSG_REG_TE, new TimeEvent(name, interval, r));
		}
	}

	public void removeMessages(int what) {
		if (!destroyed) {
			waitForInit();
			mHandler.removeMessages(what);
		}
	}
	
	public void removeMessages(int what, Object o) {
		if (!destroyed) {
			waitForInit();
			mHandler.removeMessages(what, o);
		}
	}

	/**
	 * Does nothing once destroyed. Before initialization ends, it blocks until the handler exists.
	 */
	public void sendMessage(int what, Object o) {
		if (!destroyed) {
			waitForInit();
			mHandler.obtainMessage(what, o).sendToTarget();
		}
	}

	public void sendMessageDelayed(int what, Object o, long delay) {
		if (!destroyed) {
			waitForInit();
			mHandler.sendMessageDelayed(mHandler.obtainMessage(what, o), delay);
		}
	}

	public void setState(int state) {
		// Negative states, including STATE_ALL, are ignored. The switch itself happens on the
		// handler thread, with the new state as arg1.
		if (state >= 0) {
			waitForInit();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SWITCH_STATE,
					state, 0));
		}
	}

	public void unregisterEventProcess(EventProcess process) {
		if (process != null) {
			synchronized (eventProcesses) {
				eventProcesses.remove(process);
			}
		}
	}

	public void unregisterTimeEvent(String name) {
		if (name != null) {
			sendMessage(MSG_UNREG_TE, name);
		}
	}

	/**
	 * Returns WAIT_RESULT_NONEED when there is no thread or initializing is already clear,
	 * WAIT_RESULT_OK after being woken, and WAIT_RESULT_INTERRUPTED if the wait throws. The nested
	 * synchronized is reentrant on the same monitor. ModuleThread creates mHandler before clearing
	 * initializing under this lock, so the handler exists whenever this returns without
	 * interruption.
	 */
	public int waitForInit() {// Should be make sure this will be implements in another thread
		if (mThread != null) {
			synchronized (mThread) {
				if (initializing) {
					try {
						synchronized (mThread) {
							mThread.wait();
						}
					} catch (Exception e) {
						return WAIT_RESULT_INTERRUPTED;
					}
					return WAIT_RESULT_OK;
				}
			}
		}
		return WAIT_RESULT_NONEED;
	}
}
