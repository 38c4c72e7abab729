/*
 * Save button handler that checks storage first. A haveSpace result of 0 goes on to onRecordClick,
 * a positive value shows the sdcard_full message and a negative one the sdcard_mount message.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;

import com.galtalin.tools.ResourceUtils;

final class SpaceCheckSaveClickListener implements View.OnClickListener {
	final SlideManager slideManager;

	SpaceCheckSaveClickListener(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onClick(View v) {
		int storageStatus = BaseUtils.haveSpace();
		if (storageStatus == 0) {
			SlideManager.onRecordClick(this.slideManager);
		} else if (storageStatus > 0) {
			// These messages pass null as their callback, and in neither case is onRecordClick
			// reached.
			BaseUtils.ShowConfirmDialog(this.slideManager.mContext,
					this.slideManager.mContext.getString(ResourceUtils
							.getStringId(this.slideManager.mContext,
									"sdcard_full")), null);
		} else if (storageStatus < 0)
			BaseUtils.ShowConfirmDialog(this.slideManager.mContext,
					this.slideManager.mContext.getString(ResourceUtils
							.getStringId(this.slideManager.mContext,
									"sdcard_mount")), null);
	}
}
