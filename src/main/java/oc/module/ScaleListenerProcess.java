/*
 * An event process that calls the UIScalerListener carried in the message with the scaler,
 * serialized on this process object.
 */
package oc.module;

import android.os.Message;

final class ScaleListenerProcess extends EventProcess {
	final UIScaler scaler;
	
	ScaleListenerProcess(UIScaler scaler) {
		super(-65535, 0);
		this.scaler = scaler;
	}

	@Override
	public final void run(Message msg) {
		synchronized (this) {
			((UIScaler.UIScalerListener)msg.obj).onUIScalerChanged(scaler);
		}
	}
}
