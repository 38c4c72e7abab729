/*
 * Holds one pen event: mode, action, width, a short x/y point, the sender's screen size, color and
 * address.
 */
package com.calnolix.apps.iemaker.base.widget;

/**
 * 一个画笔事件（按下/移动/抬起）：模式、动作、宽度、坐标、发送方屏幕大小、颜色和发送方地址。
 */
public class WBPathInfo {
	public byte mode;
	public byte action;
	public byte width;
	public short x;
	public short y;
	public int mScreenWidth;
	public int mScreenHeight;
	public int color;
	public String ip;
}
