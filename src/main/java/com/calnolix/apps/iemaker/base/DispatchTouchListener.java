package com.calnolix.apps.iemaker.base;

import android.view.MotionEvent;

/**
 * Every touch of the editor's root first ends thumbnail delete mode when it falls outside the
 * list, then may turn the page by a swipe. Only a swipe that starts on the page turns it, and none
 * does while a pen tool is in use.
 */
final class DispatchTouchListener implements SlideLinearLayout.onDispatchTouchListener {
	final SlideManager slideManager;
	private boolean mbOnPage = false;

	DispatchTouchListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	private boolean isOnPage(MotionEvent ev) {
		if (slideManager.mTouchView == null) {
			return false;
		}
		int[] location = new int[2];
		slideManager.mTouchView.getLocationOnScreen(location);
		float x = ev.getRawX() - location[0];
		float y = ev.getRawY() - location[1];
		return x >= 0 && y >= 0 && x < slideManager.mTouchView.getWidth() && y < slideManager.mTouchView.getHeight();
	}

	@Override
	public void onDispatchEvent(MotionEvent ev) {
		slideManager.checkOutEventAndReset(ev);
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			mbOnPage = isOnPage(ev);
		}
		slideManager.dispatchTouchEvent(ev, !mbOnPage || slideManager.mDrawMode > 0);
	}
}
