/*
 * Applies pen panel changes to the SlideManager. Each width or color is stored in the manager
 * first, then pushed to the touch view. Undo reaches the touch view's paint view, and close sets
 * draw mode 0.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.widget.PaintView;
import com.calnolix.apps.iemaker.base.widget.PenSettingView;

/**
 * 画笔设置面板：宽度和颜色写入编辑器并交给触摸视图，撤销最后一笔，关闭时回到空闲模式。
 */
final class PenSettingChangeHandler implements PenSettingView.PenSettingHandler {
	final SlideManager slideManager;

	PenSettingChangeHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onWidthChange(int width) {
		slideManager.mPenWidth = width;
		SlideManager.setTouchLineWidth(slideManager, width);
	}

	@Override
	public final void onColorChange(int color) {
		slideManager.mPenColor = color;
		SlideManager.setTouchLineColor(slideManager, color);
	}

	@Override
	public final void undo() {
		// Undo does nothing when the touch view or its paint view is missing.
		if (slideManager.mTouchView == null)
			return;
		PaintView paint = slideManager.mTouchView.getPaintView();
		if (paint != null)
			paint.undo();
	}

	@Override
	public final void close() {
		slideManager.setDrawMode(0);
	}
}
