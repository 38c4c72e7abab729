/*
 * Encodes a key event as 20 header bytes left zero, a 4-byte content length and 12 content bytes.
 * The content holds key action and key code as int32 values, then the x and y offsets as 2-byte
 * shorts. setKeyEvent fills the fields, write builds the 36-byte result, and read decodes it.
 */
package net;

import android.util.Log;

/**
 * key event package
 */
public class KeyEventPackage extends DataPackage {
	/**
	 * 4 + 4 + 2 + 2 bytes: two ints and two shorts.
	 */
	public static final int KEY_EVENT_PACKAGE_DATA_SIZE = 4 * 3;

	public int mKeyAction;
	public int mKeyCode;
	public short mOffsetX; // offset on x-axis
	public short mOffsetY; // offset on y-axis

	KeyEventPackage() {
		this.mType = DataPackage.PKG_TYPE_KEY_EVENT;
	}

	@Override
	protected void read(byte[] buffer) {
		if (buffer != null) {
			byte[] b = new byte[4];// read length
			try {
				// skip the 20-byte package header
				int offset = 20;
				System.arraycopy(buffer, offset, b, 0, b.length);
				int length = Utils.byteArrayToInt(b);
				offset += b.length;

				// A non-positive length leaves all fields unchanged. A length under 12 makes a
				// later copy run past data, and the caught exception leaves only the fields read
				// before it updated.
				if (length > 0) {
					byte[] data = new byte[length];
					// read buffer data
					System.arraycopy(buffer, offset, data, 0, data.length);

					offset = 0;
					// read key action
					System.arraycopy(data, offset, b, 0, b.length);
					mKeyAction = Utils.byteArrayToInt(b);
					offset += b.length;

					// read key code
					System.arraycopy(data, offset, b, 0, b.length);
					mKeyCode = Utils.byteArrayToInt(b);
					offset += b.length;

					// read offset x
					System.arraycopy(data, offset, b, 0, 2);
					mOffsetX = Utils.byteArrayToShort(b);
					offset += 2;

					// read offset y
					System.arraycopy(data, offset, b, 0, 2);
					mOffsetY = Utils.byteArrayToShort(b);
				}
			} catch (IndexOutOfBoundsException e) {
				Log.e("KeyEventPackage", "read", e);
			}
		}
	}

	public void setKeyEvent(int keyAction, int keyCode, short x, short y) {
		mKeyAction = keyAction;
		mKeyCode = keyCode;
		mOffsetX = x;
		mOffsetY = y;
	}

	@Override
	public byte[] write() {
		// first write content
		byte[] content = new byte[KEY_EVENT_PACKAGE_DATA_SIZE];
		int offset = 0;

		// write key data
		byte[] b = Utils.intToByteArray(mKeyAction);
		System.arraycopy(b, 0, content, offset, b.length);
		offset += b.length;

		b = Utils.intToByteArray(mKeyCode);
		System.arraycopy(b, 0, content, offset, b.length);
		offset += b.length;

		// The content array starts zero-filled, so skipping a zero offset still leaves two zero
		// bytes. offset advances either way to keep y at byte 10.
		if (mOffsetX != 0) {
			b = Utils.shortToByteArray(mOffsetX);
			System.arraycopy(b, 0, content, offset, 2);
		}
		offset += 2;

		if (mOffsetY != 0) {
			b = Utils.shortToByteArray(mOffsetY);
			System.arraycopy(b, 0, content, offset, 2);
		}

		// write buffer length after the 20-byte package header
		int length = content.length;
		byte[] sizeBytes = Utils.intToByteArray(length);
		byte[] buffer = new byte[20 + sizeBytes.length + length];

		offset = 20;
		System.arraycopy(sizeBytes, 0, buffer, offset, sizeBytes.length);
		offset += sizeBytes.length;

		// write buffer
		if (length > 0) {
			System.arraycopy(content, 0, buffer, offset, length);
		}

		return buffer;
	}
}
