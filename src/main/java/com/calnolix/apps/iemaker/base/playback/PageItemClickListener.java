/*
 * Handles a tap on a page list item by looking up the page at that position and passing it to
 * showPage along with the playback's mCurPage.
 */
package com.calnolix.apps.iemaker.base.playback;

import android.view.View;
import android.widget.AdapterView;

import com.calnolix.apps.iemaker.base.PageInfo;

final class PageItemClickListener implements AdapterView.OnItemClickListener {

	final SlideInPlayback playback;
	
	PageItemClickListener(SlideInPlayback sip) {
		playback = sip;
	}
	
	@Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        PageInfo p = playback.getPageAt(position);
        // Positions with no page are ignored.
        if (p != null) {
            playback.showPage(p, playback.mCurPage);
        }
    }
}
