/*
 * Passes a tap on a row of the audio pick dialog to its AudioItemClickCallback, with that row's
 * audio path and position.
 */
package com.calnolix.apps.iemaker.base.widget.mediapicker;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped audio row is handed, with its path and position, to the dialog's AudioItemClickCallback.
 */
final class AudioListItemListener implements AdapterView.OnItemClickListener {
    final AudioPickDialog dialog;

    AudioListItemListener(AudioPickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap that maps to no entry (list not loaded, negative or past-end position) is ignored,
        // so get() never runs out of range.
        if (dialog.mAudioList == null || position < 0 || position >= dialog.mAudioList.size()) {
            return;
        }
        if (dialog.mAudioItemClickCallback != null) {
            dialog.mAudioItemClickCallback.onClick(dialog, dialog.mAudioList.get(position).path, position);
        }
    }
}
