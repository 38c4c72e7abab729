/*
 * Finishes the activity held by the given OnlineSlideHandler when run; that handler posts it with
 * a delay from onError.
 */
package com.calnolix.apps.iemaker.base;

final class FinishActivityRunnable implements Runnable {
    final OnlineSlideHandler slideHandler;
    
    FinishActivityRunnable(OnlineSlideHandler handler) {
        this.slideHandler = handler;
    }
    
    public final void run() {
        slideHandler.activity.finish();
    }

}
