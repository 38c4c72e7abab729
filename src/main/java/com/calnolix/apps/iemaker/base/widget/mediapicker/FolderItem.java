package com.calnolix.apps.iemaker.base.widget.mediapicker;

/**
 * One media folder (bucket) in the pickers: its path, title, size and a thumbnail.
 */
public class FolderItem {
    public long buckid;
    public long imageid;
    public String path;
    public String title;
    public String firstfile;
    public String thumbnail;
    public int size;
}
