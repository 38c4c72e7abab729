/*
 * Pairs an int with a string. toBytes writes the int as a 4-byte field and the string as UTF-8 in
 * a second field. fromBytes decodes both before assigning mInteger and mString, so a failed decode
 * leaves the object unchanged.
 */
package net;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 *  a combo with one integer and one string
 */
public class NetDataIntegerString extends NetData {

	protected String mString = null;
	protected int mInteger = 0;
	public NetDataIntegerString(final int id) {
		this(id, 0, null);
	}
	public NetDataIntegerString(final int id, final int integer, final String str) {

		mID = id;
		mInteger = integer;
		if (str == null) {
			// A null string becomes the text {}, so an empty object is what gets encoded.
			mString = new String("{}");
		} else {
			mString = str;
		}
	}
	@Override
	public boolean fromBytes(final byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			String str;
			int index;
			try {
				// An empty int field is rejected; a missing second field throws and is caught
				// below.
				if (offsets[0] > 0) {
					byte[] c = new byte[offsets[0]];
					System.arraycopy(buffer, position, c, 0, offsets[0]);
					index = Utils.byteArrayToInt(c);
					
					position += offsets[0];
				} else {
					return false;
				}
			
				// A zero-length string field decodes to the empty string.
				if (offsets[1] >= 0) {
					
					byte[] b = new byte[offsets[1]];
					System.arraycopy(buffer, position, b, 0, offsets[1]);
					try {
						str = new String(b, "utf-8");
					} catch (UnsupportedEncodingException e) {
						str = new String(b);
					}
				} else {
					return false;
				}
			} catch (IndexOutOfBoundsException e) {
				if (NetManager.DEBUG)
					Log.i("NetManager", "fromBytes", e);
				return ok;
			}
			
			mInteger = index;
			mString = str;
			ok = true;
		}
		
		return ok;
	}
	
	public int getInteger() {
		return mInteger;
	}
	public String getString() {
		return mString;
	}

	@Override
	public byte[] toBytes() {
		ArrayList<byte[]> b = new ArrayList<byte[]>();
		
		byte[] integer = Utils.intToByteArray(mInteger);
		b.add(integer);
		
		byte[] strbuffer;
		try {
			strbuffer = mString.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			strbuffer = mString.getBytes();
		} catch (NullPointerException e) {
			// A null string is sent as an empty field.
			strbuffer = new byte[0];
		}
		
		b.add(strbuffer);

		// Two length slots, the head, 4 int bytes and the string; "ab" gives 30 bytes.
		byte[] buffer = new byte[b.size() * 4 + 16 + 4 + strbuffer.length];
		
		writeHead(buffer, buffer.length, b.size());
		
		int position = 16;
		for (byte[] e : b) {
			System.arraycopy(Utils.intToByteArray(e.length), 0, buffer, position, 4);
			position += 4;
		}
		for (byte[] e : b) {
			System.arraycopy(e, 0, buffer, position, e.length);
			position += e.length;
		}
		
		return buffer;
	}

}
