/*
 * Packs a string array and a bitmap array into one NetData item list: two 4-byte count items, then
 * one item per string, then one PNG item per bitmap, with all lengths before all data as
 * writeHead's layout expects. fromBytes reads the counts from the first two items and checks that
 * they add up to the remaining item count before it decodes anything, so strings and bitmaps split
 * at the right index.
 */
package net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * a combo with a range of strings and a range of bitmaps (sent as PNG). Items: strings count,
 * bitmaps count, the strings, then the bitmaps (an empty item for a null bitmap).
 */
public class NetDataStringsBitmaps extends NetData {

	protected String[] mStrings;
	protected Bitmap[] mBitmaps;
	public NetDataStringsBitmaps(final int id) {
		this(id, null, null);
	}
	public NetDataStringsBitmaps(final int id, final String[] strings, final Bitmap[] bitmaps) {
		mID = id;
		mStrings = strings != null ? strings : new String[0];
		mBitmaps = bitmaps != null ? bitmaps : new Bitmap[0];
	}

	@Override
	public boolean fromBytes(final byte[] buffer) {
		boolean ok = false;
		int[] offsets = checkBytes(buffer);

		// The first two items must be exactly 4 bytes each, since they hold the strings and
		// bitmaps counts.
		if (offsets != null && offsets.length >= 2 && offsets[0] == 4 && offsets[1] == 4) {
			int position = 16 + offsets.length * 4;
			byte[] b = new byte[4];
			System.arraycopy(buffer, position, b, 0, 4);
			int stringsCount = Utils.byteArrayToInt(b);
			position += 4;
			System.arraycopy(buffer, position, b, 0, 4);
			int bitmapsCount = Utils.byteArrayToInt(b);
			position += 4;

			// Negative counts, or counts that do not match the item table, reject the buffer. The
			// long addition keeps two large ints from overflowing into a false match. Example: 2
			// strings and 1 bitmap need 5 items.
			if (stringsCount < 0 || bitmapsCount < 0
					|| (long) stringsCount + bitmapsCount != offsets.length - 2) {
				return ok;
			}

			mStrings = new String[stringsCount];
			// n indexes the offsets table and starts at 2, past the two count items.
			for (int i = 0, n = 2; i < stringsCount; ++i, ++n) {
				b = new byte[offsets[n]];
				System.arraycopy(buffer, position, b, 0, offsets[n]);
				try {
					mStrings[i] = new String(b, STRING_CODING);
				} catch (UnsupportedEncodingException e) {
					mStrings[i] = new String(b);
				}
				position += offsets[n];
			}

			mBitmaps = new Bitmap[bitmapsCount];
			for (int i = 0, n = 2 + stringsCount; i < bitmapsCount; ++i, ++n) {
				// An empty item decodes to a null bitmap. A non-empty one is decoded straight from
				// the received buffer at position.
				if (offsets[n] > 0) {
					mBitmaps[i] = BitmapFactory.decodeByteArray(buffer, position, offsets[n]);
				} else {
					mBitmaps[i] = null;
				}
				position += offsets[n];
			}

			ok = true;
		}

		return ok;
	}

	public String getString(final int index) {
		return mStrings[index];
	}

	public Bitmap getBitmap(final int index) {
		return mBitmaps[index];
	}

	@Override
	public byte[] toBytes() {
		ArrayList<byte[]> b = new ArrayList<byte[]>();
		b.add(Utils.intToByteArray(mStrings.length));
		b.add(Utils.intToByteArray(mBitmaps.length));

		for (String s : mStrings) {
			byte[] strbuffer;
			try {
				strbuffer = s.getBytes(STRING_CODING);
			} catch (UnsupportedEncodingException e) {
				strbuffer = s.getBytes();
			} catch (NullPointerException e) {
				strbuffer = new byte[0];
			}
			b.add(strbuffer);
		}

		for (Bitmap bitmap : mBitmaps) {
			if (bitmap != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// Quality 100 has no effect for PNG, which is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				b.add(bos.toByteArray());
			} else {
				b.add(new byte[0]);
			}
		}

		// Size is the 16-byte head plus, for each item, 4 length bytes and its data. Example: one
		// string "a" and no bitmaps gives 16 + (4 + 4) + (4 + 4) + (4 + 1) = 37.
		int size = 16;
		for (byte[] e : b) {
			size += 4 + e.length;
		}
		byte[] buffer = new byte[size];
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
