package com.calnolix.apps.iemaker.base;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the page images of a slide folder: names containing pdf_page_ with an image extension,
 * compared case-insensitively.
 */
final class PageFileFilter implements FileFilter {
	final SlideManager slideManager;

	PageFileFilter(SlideManager slideManager) {
		this.slideManager = slideManager;
	}

	@Override
	public final boolean accept(File pathname) {
		String name = pathname.getName().toLowerCase();
		return pathname.isFile() && name.contains("pdf_page_")
				&& (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
	}
}
