/*
 * Applies pen panel choices to the playback: stores color and width and pushes them to the touch
 * view, undoes through the paint view, and sets draw mode 0 on close.
 */
package com.calnolix.apps.iemaker.base.playback;

import com.calnolix.apps.iemaker.base.widget.PaintView;
import com.calnolix.apps.iemaker.base.widget.PenSettingView;

final class PenSettingCallback implements PenSettingView.PenSettingHandler {

	final SlideInPlayback playback;
	
	PenSettingCallback(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
    public final void onColorChange(int color) {
        // A color of 0 is replaced by 0xFFFF0000 before it is stored and applied.
        playback.mPenColor = (color==0)?0xFFFF0000:color;
        SlideInPlayback.setTouchLineColor(playback, playback.mPenColor);
    }

    @Override
    public final void onWidthChange(int width) {
        // A width of zero or less falls back to 6.
        playback.mPenWidth = (width<=0)?6:width;
        SlideInPlayback.setTouchLineWidth(playback, playback.mPenWidth);
    }

    @Override
    public final void undo() {
        PaintView paint = playback.mTouchView.getPaintView();
        if (paint == null) 
        	return;

        paint.undo();
    }

    @Override
    public final void close() {
    	playback.setDrawMode(0);
    }
}
