/*
 * Holds an owner's member id, name, color and a visibility flag. getXmlData copies everything
 * except the visibility flag into an AudioRecorderOnwerXmlData for saving.
 */
package com.calnolix.apps.iemaker.base.slide_audio;

public class AudioRecorderOnwer {
    public String memId;
    public String name;
    public int color;
    /**
     * Defaults to true; only the constructors that take a boolean change it.
     */
    public boolean mIsShow = true;

    public AudioRecorderOnwer() {
    }
    public AudioRecorderOnwer(boolean show) {
        mIsShow = show;
    }
    public AudioRecorderOnwer(String memId, String name, boolean show) {
        this.memId = memId;
        this.name = name;
        mIsShow = show;
    }
    public AudioRecorderOnwerXmlData getXmlData() {
        AudioRecorderOnwerXmlData d = new AudioRecorderOnwerXmlData();
        d.memId = memId;
        d.name = name;
        d.color = color;
        return d;
    }
}
