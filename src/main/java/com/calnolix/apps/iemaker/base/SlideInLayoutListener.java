/*
 * Holds the arguments for slide playback setup until the TouchView reports its layout. It then
 * sets up the activity's slide player with them and the measured size of the touch_parent view,
 * attaches the slide handler, and removes itself from the activity's TouchView so setup happens
 * once.
 */
package com.calnolix.apps.iemaker.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.galtalin.apps.views.HorizontalListView;
import com.galtalin.tools.ResourceUtils;
import com.calnolix.apps.iemaker.base.widget.TouchView;

import java.util.ArrayList;

final class SlideInLayoutListener implements TouchView.TouchViewLayoutFinishListener {
    final PlaybackActivity activity;
    private final TouchView touchView;
    private final ArrayList pageList;
    private final String coursePath;
    private final ViewGroup container;
    private final ListView listView;
    private final HorizontalListView horizontalListView;
    private final FrameLayout layout;
    private final ImageView imageView;
    
    SlideInLayoutListener(PlaybackActivity activity, TouchView touchView, ArrayList pageList, String coursePath, ViewGroup container, ListView listView, HorizontalListView horizontalListView, FrameLayout layout, ImageView imageView) {
        this.activity = activity;
        this.touchView = touchView;
        this.pageList = pageList;
        this.coursePath = coursePath;
        this.container = container;
        this.listView = listView;
        this.horizontalListView = horizontalListView;
        this.layout = layout;
        this.imageView = imageView;
    }
    
    public final void onLayoutFinish(int w, int h) {
        // Sizes come from the touch_parent view and stay 0 by 0 if that view is not found.
        View touchParent = this.activity.findViewById(ResourceUtils.getId(this.activity, "touch_parent"));
        int touchParentW = 0;
        int touchParentH = 0;
        if (touchParent != null) {
            touchParentW = touchParent.getWidth();
            touchParentH = touchParent.getHeight();
        }
        
        // mSlideInPlayback must already exist when layout finishes, since it is dereferenced here.
        this.activity.mSlideInPlayback.setup(this.touchView, this.pageList, this.coursePath, this.container, this.listView, this.horizontalListView, this.layout, this.imageView, touchParentW, touchParentH);
        this.activity.mSlideInPlayback.setSlideInPlaybackHandler(this.activity.slidePlaybackHandler);
        // Clearing the listener stops a later layout pass from running setup again.
        this.activity.mTouchView.setLayoutFinishListener(null);
    }
}
