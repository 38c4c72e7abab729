/*
 * Praise button: sends the activity's collect params to the course action service. A
 * RemoteException is only printed, and the click then has no other effect.
 */
package com.calnolix.apps.iemaker.base;

import android.os.RemoteException;
import android.view.View;

/**
 * 点赞：交给宿主的课件服务；服务没有连上时什么都不做。
 */
final class PraiseClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	PraiseClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.courseAction != null) {
			try {
				activity.courseAction.praiseCourse(activity.collectParams);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
