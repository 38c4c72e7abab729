/*
 * Converts a child's rectangle between screen coordinates and the page's original bitmap
 * coordinates through the slide manager's touch view; both directions return null while there is
 * no touch view.
 */
package com.calnolix.apps.iemaker.base;

import android.graphics.PointF;
import android.graphics.RectF;

import com.calnolix.apps.iemaker.base.child.ChildManager;

final class ChildRectTransformHandlerImpl implements ChildManager.ChildRectTransformHandler {
	final SlideManager slideManager;

	ChildRectTransformHandlerImpl(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final RectF transformAbsoluteRectToRelativeRect(RectF screenRect) {
		if (slideManager.mTouchView == null)
			return null;
		// Only the top-left and bottom-right corners are converted, each on its own; they become
		// the new rectangle's edges.
		PointF lt = slideManager.mTouchView.transformCoursePositionToOriginalBitmapRect(screenRect.left, screenRect.top);
		PointF rb = slideManager.mTouchView.transformCoursePositionToOriginalBitmapRect(screenRect.right, screenRect.bottom);
		return new RectF(lt.x, lt.y, rb.x, rb.y);
	}

	@Override
	public final RectF transformRelativeRectToAbsoluteRect(RectF pictureRect) {
		return (slideManager.mTouchView != null)
				? slideManager.mTouchView.transformOriginalBitmapRectToWindowRect(pictureRect) : null;
	}
}
