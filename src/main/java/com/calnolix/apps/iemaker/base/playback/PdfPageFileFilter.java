/*
 * Accepts files whose lower-cased name ends in ".jpg" and contains "pdf_page_". For example,
 * "Pdf_Page_3.JPG" passes.
 */
package com.calnolix.apps.iemaker.base.playback;

import java.io.File;
import java.io.FileFilter;

final class PdfPageFileFilter implements FileFilter {
	final Playback playback;

	PdfPageFileFilter(Playback playback) {
		super();
		this.playback = playback;
	}

	@Override
	public final boolean accept(File pathname) {
		return pathname.getName().toLowerCase().endsWith(".jpg") && pathname.getName().toLowerCase().contains("pdf_page_");
	}
}
