/*
 * Makes a volume seekbar drive audio playback. Each progress change is set directly as the volume
 * of stream 3, which is AudioManager.STREAM_MUSIC. In a PlaybackActivity, each change also
 * restarts the activity's bar show timer. Touch start and stop do nothing.
 */
package com.calnolix.apps.iemaker.base.widget;

import android.widget.SeekBar;

import com.calnolix.apps.iemaker.base.PlaybackActivity;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener
{
    final VolumeControlPanel panel;

    VolumeSeekListener(VolumeControlPanel volumecontrolpanel)
    {
        panel = volumecontrolpanel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress,
            boolean flag)
    {
        // Progress is passed unchanged as the volume index. Flags 0 request no volume UI and no
        // sound.
        panel.mAudioManager.setStreamVolume(3, progress, 0);
        // This runs for every change, whether made by the user or by code, since the fromUser flag
        // is not checked.
        if (panel.mContext instanceof PlaybackActivity)
        {
            ((PlaybackActivity) panel.mContext).startBarShowTimer();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
