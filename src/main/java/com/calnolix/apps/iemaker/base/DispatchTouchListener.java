package com.calnolix.apps.iemaker.base;

import android.view.MotionEvent;

/**
 * Every touch of the editor's root first ends thumbnail delete mode when it falls outside the
 * list, then may turn the page by a swipe; no swipe turns pages while a pen tool is in use.
 */
final class DispatchTouchListener implements SlideLinearLayout.onDispatchTouchListener {
	final SlideManager slideManager;

	DispatchTouchListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) {
		slideManager.checkOutEventAndReset(ev);
		slideManager.dispatchTouchEvent(ev, slideManager.mDrawMode > 0);
	}
}
