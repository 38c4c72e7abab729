/*
 * When playback completes, either switches the activity to slide mode if bShowSlide is set,
 * leaving it open, or returns the course property with RESULT_OK and finishes.
 */
package com.calnolix.apps.iemaker.base;

import android.app.Activity;
import android.content.Intent;

import com.calnolix.apps.iemaker.base.playback.Playback;

final class PlaybackCompletionListener implements Playback.OnPlaybackCompletionListener {
    final PlaybackActivity activity;
    
    PlaybackCompletionListener(PlaybackActivity activity) {
        this.activity = activity;
    }
    
    public final void onCompletion(Playback play, String file) {
        // Slide mode takes over and no result is set.
        if (this.activity.bShowSlide) {
            this.activity.showSlide();
            return;
        }
        
        Intent intent = new Intent();
        intent.putExtra("courseProperty", this.activity.mCourseProperty);
        // The course property goes back to the caller.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
