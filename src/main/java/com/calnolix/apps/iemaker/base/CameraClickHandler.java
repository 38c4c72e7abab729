/*
 * Dismisses the picker dialog when one is passed, then asks the slide manager to launch the
 * camera; a null dialog still leads to the camera launch.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.mediapicker.ResourcePickerDialog;

/**
 * 资源选择对话框中的拍照：关闭对话框并启动相机，照片作为图片页插入。
 */
final class CameraClickHandler implements ResourcePickerDialog.CameraClickCallback {
	final SlideManager slideManager;

	CameraClickHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(Dialog dialog) {
		if (dialog != null)
			dialog.dismiss();
		slideManager.launchCamera();
	}
}
