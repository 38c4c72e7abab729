/*
 * Saved form of an owner (id, name, color). It converts back to an AudioRecorderOnwer that is
 * always visible, because the flag is not stored.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

public class AudioRecorderOnwerXmlData {
    public String memId;
    public String name;
    public int color;

    public AudioRecorderOnwerXmlData() {

    }
    public AudioRecorderOnwer toAudioRecorderOnwer() {
        AudioRecorderOnwer d = new AudioRecorderOnwer(true);
        d.memId = memId;
        d.name = name;
        d.color = color;
        return d;
    }

}
