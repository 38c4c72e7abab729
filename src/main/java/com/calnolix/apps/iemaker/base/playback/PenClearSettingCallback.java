/*
 * Applies eraser panel actions to the playback: width changes pushed to the touch view, undo
 * through the touch view's paint view, closing and clearing the canvas, each switching draw mode
 * as it needs.
 */
package com.calnolix.apps.iemaker.base.playback;

import com.calnolix.apps.iemaker.base.widget.PaintView;
import com.calnolix.apps.iemaker.base.widget.PenClearSettingView;

final class PenClearSettingCallback implements PenClearSettingView.PenClearSettingHandler {

	final SlideInPlayback playback;
	
	PenClearSettingCallback(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
    public final void onWidthChange(int width) {
        // A width of zero or less falls back to 6; the result is stored, applied to the touch
        // view, and draw mode set to 4.
        playback.mEraserWidth = (width <= 0) ? 6 : width;
        SlideInPlayback.setTouchEraserWidth(playback, playback.mEraserWidth);
        playback.setDrawMode(4);
    }

    @Override
    public final void undo() {
        PaintView paint = playback.mTouchView.getPaintView();
        // With no paint view there is nothing to undo.
        if (paint == null)
        	return;

        paint.undo();
    }

    @Override
    public final void close() {
        if(playback.mDrawMode != 0){
        	playback.setDrawMode(0);
        }
    }
    
    @Override
    public final void clearAll() {
    	SlideInPlayback.clearPaintCanvas(playback);
    	// Clearing moves draw mode 4 back to 0; any other mode is kept.
    	if(playback.mDrawMode == 4) {
    		playback.setDrawMode(0);
    	}
    }
}
