/*
 * Orders page file paths by the numbers in their names. Each path is cut to its base name, the
 * text through "pdf_page_" is dropped, and the rest is split on underscores into longs. These are
 * compared element by element, and a missing element counts as zero. For example
 * "/a/pdf_page_2_10.jpg" gives [2, 10], which sorts after "/a/pdf_page_2.jpg" with [2].
 */
package com.calnolix.apps.iemaker.base;

import java.util.ArrayList;
import java.util.Comparator;

final class PdfPageComparator implements Comparator {

	public final int compare(Object lhs, Object rhs) {
		String leftName = (String) lhs;
		String rightName = (String) rhs;

		leftName = getPdfPageName(leftName);
		rightName = getPdfPageName(rightName);

		ArrayList<Long> leftNumbers = parseNumberList(leftName);
		ArrayList<Long> rightNumbers = parseNumberList(rightName);

		int result = 0;
		// The shorter list is padded with zeros, so [3] and [3, 0] compare equal.
		int maxCount = Math.max(leftNumbers.size(), rightNumbers.size());
		for (int i = 0; i < maxCount; i++) {
			long leftValue = i < leftNumbers.size() ? leftNumbers.get(i)
					.longValue() : 0L;
			long rightValue = i < rightNumbers.size() ? rightNumbers.get(i)
					.longValue() : 0L;

			if (leftValue < rightValue) {
				result = -1;
				break;
			}

			if (leftValue > rightValue) {
				result = 1;
				break;
			}
		}
		return result;
	}

	private static String getPdfPageName(String pagePath) {
		String result = null;
		int start = pagePath.lastIndexOf('/');
		int end = pagePath.lastIndexOf('.');

		// If the only dot is in a directory name, or there is no dot at all, end is at or before
		// start, so the name runs to the end of the path.
		if (end <= start) {
			end = pagePath.length();
		}

		try {
			result = pagePath.subSequence(start + 1, end).toString();
			if (result != null) {
				int pos = result.indexOf("pdf_page_") + 9;
				if (pos < result.length())
					result = result.substring(pos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Reads the leading number, then goes on after the first underscore. It stops when no
	 * underscore is left or when a segment is not a non-negative long, so "2_x_5" gives [2].
	 */
	private static ArrayList<Long> parseNumberList(String value) {
		ArrayList<Long> result = null;

		while (true) {
			long ret = parseLeadingLong(value);

			if (ret >= 0L) {
				if (result == null) {
					result = new ArrayList<Long>();
				}

				result.add(Long.valueOf(ret));

				// The remainder starts after the underscore; parseLeadingLong strips any further ones.
				int pos = value.indexOf("_");
				if (pos > 0) {
					value = value.substring(pos + 1);
				} else
					break;
			}
			if (ret < 0L)
				break;
		}

		return result;
	}

	/**
	 * Skips leading underscores, keeps the text up to the next underscore and parses it, so
	 * "__12_7" gives 12.
	 */
	private static long parseLeadingLong(String value) {
		while (true) {
			if (!value.startsWith("_")) {
				break;
			}
			value = value.substring(1);
		}

		int pos = value.indexOf('_');
		if (pos > 0) {
			value = value.substring(0, pos);
		}

		// -1 marks a failed parse, which is why the caller tests ret >= 0.
		long ret = -1L;
		try {
			if (value != null) 
			{
				ret = Long.valueOf(value).longValue();
			}
		} catch (NumberFormatException localNumberFormatException) {
		}

		return ret;
	}
}
