/*
 * Click listener that dismisses the share popup it was built with.
 */
package com.calnolix.apps.share;

import android.view.View;

/**
 * 分享面板的"取消"：关闭面板。
 */
final class CancelClickListener implements View.OnClickListener {
	final SharePopupView popupView;

	CancelClickListener(SharePopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public final void onClick(View view) {
		popupView.dismiss();
	}
}
