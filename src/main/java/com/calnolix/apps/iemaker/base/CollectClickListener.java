/*
 * Each click sends the activity's collectParams through its courseAction binder. A RemoteException
 * from the host is printed and dropped, so the click never fails.
 */
package com.calnolix.apps.iemaker.base;

import android.os.RemoteException;
import android.view.View;

/**
 * 收藏：交给宿主的课件服务；服务没有连上时什么都不做。
 */
final class CollectClickListener implements View.OnClickListener {
	final PlaybackActivity activity;

	CollectClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.courseAction != null) {
			try {
				activity.courseAction.collectCourse(activity.collectParams);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
