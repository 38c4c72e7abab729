/*
 * Routes a resource chosen in the media picker to the SlideManager insert method that matches its
 * type, then closes the dialog.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Dialog;

import com.calnolix.apps.iemaker.base.widget.mediapicker.ResourcePickerDialog;

/**
 * 媒体库资源点击：类型 0 插入图片页，1 插入视频页(带缩略图)，2 插入音频页，然后关闭对话框。
 */
final class MediaItemClickCallback implements ResourcePickerDialog.ResourceItemClickCallback {
	final SlideManager slideManager;

	MediaItemClickCallback(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final void onClick(Dialog dialog, String resPath, String thumbPath, int resType, int height) {
		// Any other type inserts nothing but still dismisses the dialog; the thumbnail path is
		// only used for video, and height is never used.
		if (resType == 0) {
			slideManager.insertImagePage(resPath);
		} else if (resType == 1) {
			slideManager.insertVideoPage(resPath, thumbPath);
		} else if (resType == 2) {
			slideManager.insertAudioPage(resPath);
		}
		if (dialog != null)
			dialog.dismiss();
	}
}
