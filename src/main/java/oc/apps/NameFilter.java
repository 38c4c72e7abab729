package oc.apps;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name is one of the filters or ends with one of them (e.g. ".xml").
 */
public class NameFilter implements FilenameFilter {
	private final String[] filters;

	public NameFilter(String[] filters) {
		this.filters = filters;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (filters != null) {
			for (String f : filters) {
				if (f != null && name.endsWith(f)) {
					return true;
				}
			}
		}
		return false;
	}
}
