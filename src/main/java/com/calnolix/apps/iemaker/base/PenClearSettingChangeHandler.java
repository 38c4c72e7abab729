/*
 * Applies eraser panel actions to the SlideManager. Width is stored in mEraserWidth and pushed to
 * the touch view. Undo goes to the touch view's paint view, clear all clears the touch canvas, and
 * close sets draw mode 0.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.widget.PaintView;
import com.calnolix.apps.iemaker.base.widget.PenClearSettingView;

/**
 * 橡皮擦设置面板：宽度交给触摸视图，撤销，清除整页笔迹，关闭时回到空闲模式。
 */
final class PenClearSettingChangeHandler implements PenClearSettingView.PenClearSettingHandler {
	final SlideManager slideManager;

	PenClearSettingChangeHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onWidthChange(int width) {
		slideManager.mEraserWidth = width;
		SlideManager.setTouchEraserWidth(slideManager, width);
	}

	@Override
	public final void undo() {
		// Undo is a no-op while there is no touch view or paint view.
		if (slideManager.mTouchView == null)
			return;
		PaintView paint = slideManager.mTouchView.getPaintView();
		if (paint != null)
			paint.undo();
	}

	@Override
	public final void clearAll() {
		SlideManager.clearTouchCanvas(slideManager);
	}

	@Override
	public final void close() {
		slideManager.setDrawMode(0);
	}
}
