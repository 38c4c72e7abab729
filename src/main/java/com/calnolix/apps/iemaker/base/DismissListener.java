/*
 * When the dialog it is attached to is dismissed, passes the owning playback activity to
 * PlaybackActivity.clearSharePlayControler.
 */
package com.calnolix.apps.iemaker.base;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final PlaybackActivity activity;
    
    DismissListener(PlaybackActivity activity) {
        this.activity = activity;
    }
    
    public final void onDismiss(DialogInterface dialog) {
        PlaybackActivity.clearSharePlayControler(this.activity);
    }
}
