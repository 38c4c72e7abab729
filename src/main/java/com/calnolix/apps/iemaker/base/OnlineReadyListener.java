/*
 * Once the online course index is available locally, starts a fresh Loader on that path with the
 * activity's load listener, unless the activity is finishing.
 */
package com.calnolix.apps.iemaker.base;

import com.calnolix.apps.iemaker.base.playback.OnlinePlayManager;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;

final class OnlineReadyListener implements OnlinePlayManager.CourseIsReady {
    final PlaybackActivity activity;
    
    OnlineReadyListener(PlaybackActivity activity) {
        this.activity = activity;
    }
    
    public final void onReady(String key, String localPath) {
        if (this.activity.isFinishing()) {
            return;
        }
        
        // A new Loader replaces the activity's previous one on each call.
        this.activity.loader = new Loader(this.activity, this.activity.mHandler);
        this.activity.loader.startload(localPath, this.activity.loadListener);
    }
}
