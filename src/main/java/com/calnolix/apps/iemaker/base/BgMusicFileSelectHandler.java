/*
 * Reacts to a file chosen in the import dialog by asking the user to confirm recording with it as
 * background music. Confirming goes through BgMusicRecordConfirmCallback, which calls the slide
 * manager's recorderRecord with the same full path.
 */
package com.calnolix.apps.iemaker.base;

import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.widget.ImportDialog;

final class BgMusicFileSelectHandler implements ImportDialog.FileSelectHandler {
	final SlideManager slideManager;

	BgMusicFileSelectHandler(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	public final void onFileSelect(String filePath) {
		String selectName = BaseUtils.getFileNameFromPath(filePath);
		// Only the file name taken from the path is shown in the message, while the full path is
		// handed to the confirm callback.
		BaseUtils.ShowConfirmDialog(this.slideManager.mContext,
				this.slideManager.mContext
						.getString(ResourceUtils.getStringId(
								this.slideManager.mContext,
								"playback_bgmusic_record_msg"), selectName),
				ResourceUtils.getStringId(this.slideManager.mContext, "confirm"),
				new BgMusicRecordConfirmCallback(this, filePath),
				ResourceUtils.getStringId(this.slideManager.mContext,
						"cancel"));
	}
}
