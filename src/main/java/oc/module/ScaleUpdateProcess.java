/*
 * Recomputes a UIScaler from a message. arg1 and arg2 give the base width and height, and obj is a
 * ScaleRequest with the view, the keep-ratio flag, the orientation and the scale factor. It writes
 * density, view size, scale factors and height offset into the scaler, then notifies every
 * listener the scaler holds.
 */
package oc.module;

import android.os.Message;
import android.util.DisplayMetrics;

final class ScaleUpdateProcess extends EventProcess {
	final UIScaler scaler;
	
	ScaleUpdateProcess(UIScaler scaler) {
		super(-65536, 0);
		this.scaler = scaler;
	}

	@Override
	public final void run(Message msg) {
		synchronized (this) {
			scaler.mBaseWidth = msg.arg1;
			scaler.mBaseHeight = msg.arg2;

			final UIScaler.ScaleRequest d = (UIScaler.ScaleRequest)msg.obj;
			final DisplayMetrics metrics = d.mView.getResources()
					.getDisplayMetrics();
			scaler.mDensity = metrics.density;
			scaler.mViewWidth = d.mView.getMeasuredWidth();
			scaler.mViewHeight = d.mView.getMeasuredHeight();

			// Without keeping the ratio, each axis scales on its own, so a base of 480x800 and a
			// view of 960x1600 give 2 on both axes.
			if (!d.mKeepRatio) {
				scaler.mScaleX = scaler.mViewWidth / scaler.mBaseWidth;
				scaler.mScaleY = scaler.mViewHeight / scaler.mBaseHeight;
			} else {
				// Across all four branches, one factor is used for both axes. It comes from the
				// height when the view's width-to-height ratio exceeds the base's, and from the
				// width otherwise. A base of 400x200 (ratio 2) and a view of 1200x400 (ratio 3)
				// take 400/200 = 2, so the scaled width of 800 fits within 1200.
				final float requestRatio = scaler.mViewWidth / scaler.mViewHeight;
				final float screenRatio = scaler.mBaseWidth / scaler.mBaseHeight;
				if (requestRatio > 1) {
					if (screenRatio > 1) {
						if (requestRatio > screenRatio) {
							scaler.mScaleX = scaler.mScaleY = scaler.mViewHeight / scaler.mBaseHeight;
						} else {
							scaler.mScaleY = scaler.mScaleX = scaler.mViewWidth / scaler.mBaseWidth;
						}
					} else {
						scaler.mScaleX = scaler.mScaleY = scaler.mViewHeight / scaler.mBaseHeight;
					}
				} else {
					if (screenRatio > 1) {
						scaler.mScaleY = scaler.mScaleX = scaler.mViewWidth / scaler.mBaseWidth;
					} else {
						if (requestRatio > screenRatio) {
							scaler.mScaleX = scaler.mScaleY = scaler.mViewHeight / scaler.mBaseHeight;
						} else {
							scaler.mScaleY = scaler.mScaleX = scaler.mViewWidth / scaler.mBaseWidth;
						}
					}
				}
			}
			// The display height minus the view height, so 1920 and 1800 give 120.
			scaler.mHeightOffset = metrics.heightPixels - scaler.mViewHeight;
			scaler.mOrientation = d.mOrientation;
			scaler.mScaleFactor = d.mScaleFactor;
			// A zero scale factor or density falls back to 1, a neutral factor.
			if (scaler.mScaleFactor == 0) {
				scaler.mScaleFactor = 1;
			}
			if (scaler.mDensity == 0) {
				scaler.mDensity = 1;
			}

			// Listeners are called only after every field is set, while this process's lock is
			// still held.
			for (UIScaler.UIScalerListener listener : scaler.mListeners) {
				listener.onUIScalerChanged(scaler);
			}
		}
	}
}
