/*
 * Holds a batch of pen points that share mode, action, width, color, the sender's screen size and
 * the sender's address.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.graphics.PointF;

import java.util.List;

/**
 * 一串画笔移动点：模式、动作、宽度、点列、发送方屏幕大小、颜色和发送方地址。
 */
public class WBPointListInfo {
	public byte mode;
	public byte action;
	public byte width;
	public List<PointF> mPointList;
	public int mScreenWidth;
	public int mScreenHeight;
	public int color;
	public String ip;
}
