/*
 * File filter for directory listings that accepts regular files ending in .jpg, .jpeg, .png or
 * .bmp.
 */
package com.calnolix.apps.iemaker.base.widget.mediapicker;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts image files (jpg, jpeg, png, bmp), compared case-insensitively.
 */
final class ImageFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        // Lower-casing first makes PHOTO.JPG match as well; isFile still rejects directories named
        // like images.
        String name = pathname.getName().toLowerCase();
        return pathname.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".bmp"));
    }
}
