package oc.module;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Works out, on the main thread, how a layout designed for a base size scales to a measured
 * view (ScaleUpdateProcess), and tells its listeners (ScaleListenerProcess).
 */
public final class UIScaler extends Module {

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
