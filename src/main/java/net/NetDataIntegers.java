/*
 * Holds an int array. toBytes writes a count field followed by one 4-byte field per value.
 * fromBytes reads the count, checks it against the length table and decodes each value in order.
 */
package net;

/**
 * data that contains a range of integers
 */
public class NetDataIntegers extends NetData {
	
	protected int[] mValues;
	public NetDataIntegers(final int id) {
		// Defaults to a one-element array holding 0.
		this(id, 0);
	}
	public NetDataIntegers(final int id, final int... integers) {
		mValues = integers;
		mID = id;
	}
	
	@Override
	public boolean fromBytes(final byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			
			byte[] b = new byte[offsets[0]];
			System.arraycopy(buffer, position, b, 0, offsets[0]);
			int count = Utils.byteArrayToInt(b);
			
			if (count < 0 || count > offsets.length - 1) {
				return ok;
			}
			
			position += offsets[0];
			
			mValues = new int[count];
			
			for (int i = 0, n = 1; i < count; ++i, ++n) {
				// Each value is copied into the count field's buffer, so its field may be no
				// longer than that first field.
				if (offsets[n] < 0 || offsets[n] > b.length) {
					return ok;
				}
				System.arraycopy(buffer, position, b, 0, offsets[n]);
				mValues[i] = Utils.byteArrayToInt(b);
				position += offsets[n];
			}
			
			ok = true;
		}
		
		return ok;
	}
	
	public int getInteger(final int index) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return mValues[index];
	}
	
	@Override
	public byte[] toBytes() {
		
		// n values give n+1 fields, each a 4-byte slot plus 4 bytes, for 24 + 8n in total; 2
		// values take 40 bytes.
		byte[] buffer = new byte[24 + mValues.length * 8];
		
		System.arraycopy(Utils.intToByteArray(mID), 0, buffer, 0, 4);
		System.arraycopy(Utils.intToByteArray(mKey), 0, buffer, 4, 4);
		System.arraycopy(Utils.intToByteArray(buffer.length), 0, buffer, 8, 4);
		System.arraycopy(Utils.intToByteArray(mValues.length + 1), 0, buffer, 12, 4);
		
		byte[] length = Utils.intToByteArray(4);
		System.arraycopy(length, 0, buffer, 16, 4);
		int position = 20;
		for (int t = 0; t < mValues.length; ++t) {
			System.arraycopy(length, 0, buffer, position, 4);
			position += 4;
		}
		
		System.arraycopy(Utils.intToByteArray(mValues.length), 0, buffer, position, 4);
		position += 4;
		
		for (int t = 0; t < mValues.length; ++t) {
			System.arraycopy(Utils.intToByteArray(mValues[t]), 0, buffer, position, 4);
			position += 4;
		}
		
		return buffer;
	}

}
