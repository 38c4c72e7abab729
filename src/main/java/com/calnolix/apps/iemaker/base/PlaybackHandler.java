/*
 * Message handler bound to PlaybackActivity. Only what 511 is handled, by finishing the activity;
 * every other message goes to the default Handler.
 */
package com.calnolix.apps.iemaker.base;

import android.os.Handler;
import android.os.Message;

/**
 * 播放界面的消息：511 关闭界面。
 */
final class PlaybackHandler extends Handler {
	final PlaybackActivity activity;

	PlaybackHandler(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 511:
				// 幻灯片已保存并清理完，关闭播放界面
				activity.finish();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
