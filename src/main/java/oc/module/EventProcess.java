package oc.module;

import android.os.Message;

/**
 * Work a module runs for messages of one what while it is in one state (STATE_ALL: any state).
 */
abstract class EventProcess {
	final int mWhat;
	final int mState;

	EventProcess(int what, int state) {
		mWhat = what;
		mState = state;
	}

	public abstract void run(Message msg);
}
