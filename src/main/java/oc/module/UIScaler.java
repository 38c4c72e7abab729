package oc.module;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Works out, on the main thread, how a layout designed for a base size scales to a measured
 * view (ScaleUpdateProcess), and tells its listeners (ScaleListenerProcess).
 */
public final class UIScaler extends Module {
	static final int MSG_SCALE_UPDATE = -65536;
	static final int MSG_SCALE_LISTENER = -65535;

	float mBaseWidth;
	float mBaseHeight;
	float mViewWidth;
	float mViewHeight;
	float mScaleX = 1;
	float mScaleY = 1;
	float mDensity = 1;
	float mHeightOffset;
	float mScaleFactor = 1;
	int mOrientation;
	final ArrayList<UIScalerListener> mListeners = new ArrayList<UIScalerListener>();

	public UIScaler(Context context, String name) {
		super(context, name, true, null);
	}

	@Override
	protected void onModuleReady(Context context) {
		registerEventProcess(new ScaleUpdateProcess(this));
		registerEventProcess(new ScaleListenerProcess(this));
	}

	/**
	 * Scales the measured view against a base of baseWidth x baseHeight; every listener is told.
	 */
	public void scale(View view, int baseWidth, int baseHeight, boolean keepRatio, int orientation, float scaleFactor) {
		ScaleRequest r = new ScaleRequest();
		r.mView = view;
		r.mKeepRatio = keepRatio;
		r.mOrientation = orientation;
		r.mScaleFactor = scaleFactor;
		mHandler.obtainMessage(MSG_SCALE_UPDATE, baseWidth, baseHeight, r).sendToTarget();
	}

	/**
	 * Adds a listener, which is told the current values at once.
	 */
	public void addListener(UIScalerListener l) {
		if (l != null && !mListeners.contains(l)) {
			mListeners.add(l);
			sendMessage(MSG_SCALE_LISTENER, l);
		}
	}

	static final class ScaleRequest {
		View mView;
		boolean mKeepRatio;
		int mOrientation;
		float mScaleFactor;
	}

	public interface UIScalerListener {
		void onUIScalerChanged(UIScaler scaler);
	}
}
