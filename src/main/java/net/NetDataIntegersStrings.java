/*
 * Holds an int array and a string array. The layout is an int count field, a string count field,
 * one 4-byte field per int, then one UTF-8 field per string. fromBytes reads the two counts first
 * and uses them to split the remaining fields. Null arrays passed to the constructor become empty
 * ones.
 */
package net;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 *  a combo with a range of integers and a range of strings
 */
public class NetDataIntegersStrings extends NetData {
	
	protected int[] mInts;
	protected String[] mStrings;
	
	public NetDataIntegersStrings(final int id) {
		this(id, null, null);
	}
	public NetDataIntegersStrings(final int id, final int[] integers, final String[] strings) {

		mID = id;
		if (integers == null) {
			mInts = new int[0];
		} else {
			mInts = integers;
		}
		if (strings == null) {
			mStrings = new String[0];
		} else {
			mStrings = strings;
		}
	}
	
	@Override
	public boolean fromBytes(byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			
			int integersCount = -1, stringsCount = -1;
			
			byte[] b = new byte[offsets[0]];
			System.arraycopy(buffer, position, b, 0, offsets[0]);
			integersCount = Utils.byteArrayToInt(b);
			
			if (integersCount < 0) {
				return ok;
			}
			
			position += offsets[0];
			b = new byte[offsets[1]];
			System.arraycopy(buffer, position, b, 0, offsets[1]);
			stringsCount = Utils.byteArrayToInt(b);
			
			if (stringsCount < 0) {
				return ok;
			}
			
			// Summed as a long so two large counts cannot overflow past the check; the table must
			// hold both counts plus the two count fields.
			if ((long) integersCount + stringsCount > offsets.length - 2) {
				return ok;
			}
			
			position += offsets[1];
			mInts = new int[integersCount];
			for (int i = 0, n = 2; i < integersCount; ++i, ++n) {
				b = new byte[offsets[n]];
				System.arraycopy(buffer, position, b, 0, offsets[n]);
				
				mInts[i] = Utils.byteArrayToInt(b);
				
				position += offsets[n];
			}
			
			mStrings = new String[stringsCount];
			
			for (int i = 0, n = 2 + integersCount; i < stringsCount; ++i, ++n) {
				// A zero-length string field decodes to null, so null and empty strings both come
				// back as null after a round trip.
				if (offsets[n] > 0) {
					b = new byte[offsets[n]];
					System.arraycopy(buffer, position, b, 0, offsets[n]);
					try {
						mStrings[i] = new String(b, "utf-8");
					} catch (UnsupportedEncodingException e) {
						mStrings[i] = new String(b);
					}
					position += offsets[n];
				} else {
					mStrings[i] = null;
				}
			}
			
			ok = true;
		}
		
		return ok;
	}
	
	public int getInteger(final int index) {
		return mInts[index];
	}
	public String getString(final int index) {
		return mStrings[index];
	}

	@Override
	public byte[] toBytes() {
		
		ArrayList<byte[]> b = new ArrayList<byte[]>();
		
		// Start from the head, add 8 per count field and per int for slot and value, and add 4
		// plus the byte length per string; ints {7} with strings {"hi"} give 46 bytes.
		int size = 16;
		size += 8;
		byte[] integers = Utils.intToByteArray(mInts.length);
		b.add(integers);
		
		size += 8;
		integers = Utils.intToByteArray(mStrings.length);
		b.add(integers);
		
		for (int i : mInts) {
			size += 8;
			integers = Utils.intToByteArray(i);
			b.add(integers);
		}
		
		for (String s : mStrings) {
			byte[] strbuffer;
			try {
				strbuffer = s.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				strbuffer = s.getBytes();
			} catch (NullPointerException e) {
				// A null element is sent as an empty field.
				strbuffer = new byte[0];
			}
			
			b.add(strbuffer);
			size += 4;
			size += strbuffer.length;
		}

		byte[] buffer = new byte[size];
		
		// The field count is the two counts plus every int and string.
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
