package com.calnolix.apps.iemaker.base.widget.mediapicker;

/**
 * One media file in the pickers: its store id, path, bucket, thumbnail and (video) duration.
 */
public class PhotoItem {
    public long storeid;
    public String path;
    public long buckid;
    public String thumbpath;
    public int duration;
}
