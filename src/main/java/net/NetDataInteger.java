/*
 * Holds a single int, encoded as one 4-byte field that fromBytes reads back into mInteger.
 */
package net;

/**
 * data that contains only one integer
 */
public class NetDataInteger extends NetData {
	
	protected int mInteger;
	public NetDataInteger(final int id) {
		this(id, 0);
	}
	public NetDataInteger(final int id, final int integer) {
		mInteger = integer;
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
			mInteger = Utils.byteArrayToInt(b);
			
			ok = true;
		}
		
		return ok;
	}
	
	public int getInteger() {
		return mInteger;
	}
	
	@Override
	public byte[] toBytes() {
		byte[] value = Utils.intToByteArray(mInteger);
		
		// Always 24 bytes. The head is written inline here, not through writeHead: id, key, total
		// length 24 and field count 1.
		byte[] buffer = new byte[16 + 8];
		System.arraycopy(Utils.intToByteArray(mID), 0, buffer, 0, 4);
		System.arraycopy(Utils.intToByteArray(mKey), 0, buffer, 4, 4);
		System.arraycopy(Utils.intToByteArray(24), 0, buffer, 8, 4);
		System.arraycopy(Utils.intToByteArray(1), 0, buffer, 12, 4);
		
		// One length slot of 4, then the value at offset 20.
		System.arraycopy(Utils.intToByteArray(4), 0, buffer, 16, 4);
		System.arraycopy(value, 0, buffer, 20, 4);
		
		return buffer;
	}

}
