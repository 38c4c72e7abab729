/*
 * Carries one string as UTF-8 in the SDSP block layout: 20 leading bytes, a 4-byte length at
 * offset 20, and the bytes from offset 24. write and read are inverses, except that null and the
 * empty string both travel as length 0 and read back as null.
 */
package net;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class StringPackage extends DataPackage {

	String mString = null;

	StringPackage() {
		// Type code 2 is sent by NetManager.sendPackage without the byte-buffer flag.
		mType = 2;
	}

	@Override
	public byte[] getByteBuffer() {
		// Returns the bare UTF-8 bytes with no framing, or null when no string is set.
		byte[] data = null;
		if (mString != null) {
			try {
				data = mString.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				// Java requires UTF-8 support, so the platform-default fallback is not expected to
				// run.
				data = mString.getBytes();
			}
		}
		return data;
	}

	@Override
	public String getString() {
		return mString;
	}

	@Override
	protected void read(byte[] sdspBlock) {
		if (sdspBlock == null)
			return;
		try {
			byte[] data1 = new byte[4];
			System.arraycopy(sdspBlock, 20, data1, 0, 4); //offset: SP0 header length
			int length1 = Utils.byteArrayToInt(data1);
			if (length1 > 0) {
				// A length beyond the block is logged below, and mString keeps its previous value.
				if (length1 > sdspBlock.length - 24)
					throw new IndexOutOfBoundsException("length: " + length1);
				byte dataOfString[] = new byte[length1];
				System.arraycopy(sdspBlock, 24, dataOfString, 0, length1); //offset: SP0 header length + length header length
				try {
					mString = new String(dataOfString, "utf-8");
				} catch (UnsupportedEncodingException e) {
					mString = new String(dataOfString);
				}
			} else
				mString = null;
		} catch (IndexOutOfBoundsException e) {
			Log.e("StringPackage", "read", e);
		}
	}

	@Override
	public void setString(String actionString) {
		this.mString = actionString;
	}

	@Override
	public byte[] write() {
		byte[] encodeData;
		if (mString != null) {
			try {
				encodeData = mString.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				encodeData = mString.getBytes();
			}
		} else
			encodeData = new byte[0];
		int lengthOfEncodeData = encodeData.length;
		byte[] bLength1 = Utils.intToByteArray(lengthOfEncodeData);

		// For example, "hi" encodes to 2 bytes, giving a 4 + 2 + 20 = 26-byte block; null or ""
		// gives 24 bytes.
		int lengthOfSocketPackage = bLength1.length + lengthOfEncodeData + 20; //offset: 20

		byte[] diviceMsg = new byte[lengthOfSocketPackage];
		System.arraycopy(bLength1, 0, diviceMsg, 20, bLength1.length); //offset: SP0 respond length
		if (lengthOfEncodeData > 0) {
			System.arraycopy(encodeData, 0, diviceMsg, 20 + bLength1.length, lengthOfEncodeData); //offset: SP0 data header length + SP0 respond length
		}
		return diviceMsg;
	}
}
