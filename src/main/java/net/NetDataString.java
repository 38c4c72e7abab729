/*
 * Carries one string under a NetData id and converts it to and from the layout built by writeHead:
 * a 16-byte head, one 4-byte item length, then the string's bytes in STRING_CODING. fromBytes
 * accepts only buffers that checkBytes splits into exactly one item.
 */
package net;

import java.io.UnsupportedEncodingException;

/**
 * data that contains one string
 */
public class NetDataString extends NetData {

	protected String mString;
	public NetDataString(final int id) {
		this(id, null);
	}
	public NetDataString(final int id, final String str) {
		mID = id;
		mString = str;
	}

	@Override
	public boolean fromBytes(final byte[] buffer) {
		boolean ok = false;
		int[] offsets = checkBytes(buffer);

		if (offsets != null && offsets.length == 1) {
			// Item data starts after the 16-byte head and one 4-byte length per item, which is
			// offset 20 here.
			int position = 16 + offsets.length * 4;
			byte[] b = new byte[offsets[0]];
			System.arraycopy(buffer, position, b, 0, offsets[0]);
			try {
				mString = new String(b, STRING_CODING);
			} catch (UnsupportedEncodingException e) {
				mString = new String(b);
			}
			ok = true;
		}

		return ok;
	}

	public String getString() {
		return mString;
	}

	@Override
	public byte[] toBytes() {
		byte[] strbuffer;
		try {
			// A null mString throws NullPointerException here and is sent as an empty item.
			strbuffer = mString.getBytes(STRING_CODING);
		} catch (UnsupportedEncodingException e) {
			strbuffer = mString.getBytes();
		} catch (NullPointerException e) {
			strbuffer = new byte[0];
		}

		// Example: a 3-byte string gives a 23-byte buffer, with its length written at 16 and its
		// bytes at 20.
		byte[] buffer = new byte[16 + 4 + strbuffer.length];
		writeHead(buffer, buffer.length, 1);
		System.arraycopy(Utils.intToByteArray(strbuffer.length), 0, buffer, 16, 4);
		System.arraycopy(strbuffer, 0, buffer, 20, strbuffer.length);

		return buffer;
	}

}
