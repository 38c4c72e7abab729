/*
 * When run, reports the TouchView's width and height at that moment to its layout-finish listener,
 * and does nothing if none is set.
 */
package com.calnolix.apps.iemaker.base.widget;

final class LayoutFinishRunnable implements Runnable 
{
	final TouchView touchView;

	LayoutFinishRunnable(TouchView touchView)
	{
		super();
		this.touchView = touchView;
	}

	@Override
	public final void run()
	{
		if (touchView.mLayoutFinishListener != null)
		{
			touchView.mLayoutFinishListener.onLayoutFinish(touchView.getWidth(), touchView.getHeight());
		}
	}
}
