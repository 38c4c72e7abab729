/*
 * Lets ChildManager convert rectangles between window coordinates and the original bitmap's
 * coordinates by handing each conversion to the playback's touch view.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.graphics.RectF;

import com.calnolix.apps.iemaker.base.child.ChildManager;

final class ChildRectTransformAdapter implements
		ChildManager.ChildRectTransformHandler {

	final Playback playback;
	
	ChildRectTransformAdapter(Playback pb) {
		playback = pb;
	}
	
	@Override
	public final RectF transformAbsoluteRectToRelativeRect(
			RectF screenRect) {
		// Returns null while the playback has no touch view, so callers must handle a null result
		// in both directions.
		return (playback.mTouchView != null) ? 
		playback.mTouchView.transformWindowRectToOriginalBitmapRect(screenRect) : null;
	}

	@Override
	public final RectF transformRelativeRectToAbsoluteRect(
			RectF pictureRect) {
		return(playback.mTouchView != null) ? 
		playback.mTouchView.transformOriginalBitmapRectToWindowRect(pictureRect) : null;
	}
}
