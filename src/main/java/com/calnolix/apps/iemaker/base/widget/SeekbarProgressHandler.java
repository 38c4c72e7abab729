/*
 * Any message number other than 0 is ignored; the redraw runs on the thread whose looper the
 * handler was bound to at creation.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 消息 0：重画进度条，让时间点标记按新的总时长画出。
 */
final class SeekbarProgressHandler extends Handler {
	final SeekbarView seekbarView;

	SeekbarProgressHandler(SeekbarView seekbarView) {
		this.seekbarView = seekbarView;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			seekbarView.invalidate();
		}
	}
}
