/*
 * Wraps an opaque byte array as 20 header bytes left zero, a 4-byte length and the raw bytes. read
 * parses that layout back into mBuffer, and write produces it.
 */
package net;

import android.util.Log;

/**
 * This is DataPackage which contains a ByteBuffer
 */
public class ByteBufferPackage extends DataPackage {
	/**
	 * Null until set or until read sees a positive length. write treats null as an empty buffer.
	 */
	private byte[] mBuffer;

	ByteBufferPackage() {
		this.mType = DataPackage.PKG_TYPE_BYTE_BUFFER;
		mBuffer = null;
	}

	@Override
	public byte[] getByteBuffer() {
		return mBuffer;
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

				// A zero or negative length leaves mBuffer unchanged. A length past the end of
				// buffer makes arraycopy throw, which is caught and logged, so mBuffer is also
				// left unchanged.
				if (length > 0) {
					byte[] data = new byte[length];
					// read buffer data
					System.arraycopy(buffer, offset, data, 0, data.length);

					mBuffer = data;
				}
			} catch (IndexOutOfBoundsException e) {
				Log.e("ByteBufferPackage", "read", e);
			}
		}
	}

	@Override
	public void setByteBuffer(byte[] buffer) {
		mBuffer = buffer;
	}

	@Override
	public byte[] write() {
		int length = mBuffer != null ? mBuffer.length : 0;

		// write buffer length after the 20-byte package header
		byte[] sizeBytes = Utils.intToByteArray(length);
		// E.g. a 10-byte buffer gives 20 + 4 + 10 = 34 bytes, with the first 20 left zero.
		byte[] data = new byte[20 + sizeBytes.length + length];

		int index = 20;
		System.arraycopy(sizeBytes, 0, data, index, sizeBytes.length);
		index += sizeBytes.length;

		if (length > 0) {
			System.arraycopy(mBuffer, 0, data, index, length);
		}

		return data;
	}

}
