/*
 * Carries an array of strings under a NetData id. After the 16-byte head come all 4-byte item
 * lengths, then all item bytes in order, in STRING_CODING. toBytes and fromBytes mirror that
 * layout, and a null entry is encoded as an empty item, so it decodes back as an empty string.
 */
package net;

import java.io.UnsupportedEncodingException;

/**
 * data that contains a range of strings, one item each (a null string is sent empty)
 */
public class NetDataStrings extends NetData {

	protected String[] mStrings;
	public NetDataStrings(final int id) {
		this(id, new String[0]);
	}
	public NetDataStrings(final int id, final String... strings) {
		mID = id;
		// A null varargs array becomes an empty one, so toBytes never meets a null mStrings.
		mStrings = strings != null ? strings : new String[0];
	}

	@Override
	public boolean fromBytes(final byte[] buffer) {
		boolean ok = false;
		int[] offsets = checkBytes(buffer);

		if (offsets != null) {
			// Data begins after the length table, and each item then moves position on by its own
			// length.
			int position = 16 + offsets.length * 4;
			mStrings = new String[offsets.length];
			for (int i = 0; i < offsets.length; ++i) {
				byte[] b = new byte[offsets[i]];
				System.arraycopy(buffer, position, b, 0, offsets[i]);
				try {
					mStrings[i] = new String(b, STRING_CODING);
				} catch (UnsupportedEncodingException e) {
					mStrings[i] = new String(b);
				}
				position += offsets[i];
			}
			ok = true;
		}

		return ok;
	}

	public String getString(final int index) {
		return mStrings[index];
	}

	@Override
	public byte[] toBytes() {
		byte[][] items = new byte[mStrings.length][];
		int size = 16;
		for (int i = 0; i < mStrings.length; ++i) {
			try {
				items[i] = mStrings[i].getBytes(STRING_CODING);
			} catch (UnsupportedEncodingException e) {
				items[i] = mStrings[i].getBytes();
			} catch (NullPointerException e) {
				items[i] = new byte[0];
			}
			// Example: the strings "ab" and null give 16 + (4 + 2) + (4 + 0) = 26 bytes.
			size += 4 + items[i].length;
		}

		byte[] buffer = new byte[size];
		writeHead(buffer, buffer.length, items.length);

		int position = 16;
		// Every length goes first, so fromBytes can locate each item from the table alone.
		for (byte[] e : items) {
			System.arraycopy(Utils.intToByteArray(e.length), 0, buffer, position, 4);
			position += 4;
		}
		for (byte[] e : items) {
			System.arraycopy(e, 0, buffer, position, e.length);
			position += e.length;
		}

		return buffer;
	}

}
