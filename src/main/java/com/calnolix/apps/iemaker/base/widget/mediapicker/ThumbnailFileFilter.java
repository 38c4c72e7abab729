package com.calnolix.apps.iemaker.base.widget.mediapicker;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts JPEG files fit as a folder thumbnail: names ending in .jpg or .jpeg, except cache and
 * head images.
 */
final class ThumbnailFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName().toLowerCase();
        return pathname.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg"))
                && !name.startsWith("cache_") && !name.equals("head.jpg");
    }
}
