/*
 * A Path that also carries one whiteboard stroke's index, mode, color, width and its shown and
 * removed flags; new strokes start shown.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.graphics.Path;

/**
 * 白板上的一笔：所属的笔序号、模式（画笔/橡皮）、颜色、宽度（像素），以及是否显示、是否已删除。
 */
public class WBPath extends Path {
	public int mIndex;
	public int mMode;
	public int mColor;
	public int mWidth;
	public boolean bShow = true;
	public boolean bRemove;
}
