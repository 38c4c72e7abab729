/*
 * Carries a block of raw bytes with an int index. toBytes writes two fields, the 4-byte index then
 * the data. fromBytes reads them back in that order into mIndex and mData.
 */
package net;

import android.util.Log;

public class NetDataFile extends NetData {

	protected byte[] mData;
	protected int mIndex;
	
	public NetDataFile(final int id) {
		this(id, 0, new byte[0]);
	}
	public NetDataFile(final int id, final int index, final byte[] data) {
		mID = id;
		if (data == null) {
			mData = new byte[0];
		} else {
			// Above 2097152 bytes only a warning is logged; the array reference is still stored as
			// given.
			if (data.length > 2097152) {
				Log.w("NetDataFile", "The buffer is too large!");
			}
			
			mData = data;
		}
		mIndex = index;
	}
	
	@Override
	public boolean fromBytes(byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			
			// If the table has fewer than two entries or a length runs past the buffer end, the
			// exception is caught and false returned, possibly after mIndex was already
			// overwritten.
			try {
				int c = 0;
				byte[] b = new byte[offsets[c]];
				System.arraycopy(buffer, position, b, 0, offsets[c]);
				mIndex = Utils.byteArrayToInt(b);
				c++;
				
				position += offsets[c - 1];
				
				b = new byte[offsets[c]];
				System.arraycopy(buffer, position, b, 0, offsets[c]);
				mData = b;
				
				ok = true;
			} catch (IndexOutOfBoundsException e) {
			}
		}
		
		return ok;
	}
	
	public byte[] getData() {
		return mData;
	}
	public int getDataIndex() {
		return mIndex;
	}
	
	/**
	 * set the buffer; null is replaced by an empty buffer
	 * @param b
	 */
	protected void setData(final byte[] b) {
		if (b == null) {
			mData = new byte[0];
		} else {
			if (b.length > 2097152) {
				Log.w("NetDataFile", "The buffer is too large!");
			}
			
			mData = b;
		}
	}
	
	@Override
	public byte[] toBytes() {
		// Head, two length slots, the 4-byte index and the data: a 10-byte block gives 38 bytes.
		byte[] buffer = new byte[16 + 4 + 4 + 4 + mData.length];
		writeHead(buffer, buffer.length, 2);
		int position = 16;
		
		int size = 4;
		
		System.arraycopy(Utils.intToByteArray(size), 0, buffer, position, 4);
		position += 4;
		
		System.arraycopy(Utils.intToByteArray(mData.length), 0, buffer, position, 4);
		position += 4;
		
		System.arraycopy(Utils.intToByteArray(mIndex), 0, buffer, position, 4);
		position += 4;
		
		System.arraycopy(mData, 0, buffer, position, mData.length);
		
		return buffer;
	}

}
