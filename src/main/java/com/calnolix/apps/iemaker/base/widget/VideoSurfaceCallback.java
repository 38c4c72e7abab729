/*
 * Ties a VideoPlayView to its surface lifecycle. When the surface is created it stores the holder
 * and opens the video. When the surface changes it records the size and starts playback, but only
 * if the target state is 3 and the size matches the video. When the surface is destroyed it clears
 * the holder, hides the controller and releases the player.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback
{
    final VideoPlayView videoView;

    VideoSurfaceCallback(VideoPlayView videoview)
    {
        videoView = videoview;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int format,
            int width, int height)
    {
        videoView.mSurfaceWidth = width;
        videoView.mSurfaceHeight = height;
        boolean flag = videoView.mTargetState == 3;
        boolean flag1;
        flag1 = videoView.mVideoWidth == width && videoView.mVideoHeight == height;
        if (videoView.mMediaPlayer != null && flag && flag1)
        {
            // A pending seek position is applied before starting. 0 means no seek is pending.
            if (videoView.mSeekWhenPrepared != 0)
                videoView.seekTo(videoView.mSeekWhenPrepared);
            videoView.start();
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder)
    {
        videoView.mSurfaceHolder = surfaceholder;
        videoView.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // The holder is cleared because the surface can no longer be drawn on.
        videoView.mSurfaceHolder = null;
        if (videoView.mMediaController != null){
            videoView.mMediaController.hide();
        }
        videoView.release(true);
    }
}
