/*
 * Carries one key event as a 12-byte payload: key action at bytes 0–3, key code at 4–7, x offset
 * at 8–9 and y offset at 10–11. It offers two framings. The stream read and write handle the
 * DataPackage header, a length int and the payload. The byte-array read and write place the length
 * at offset 20 and the payload at offset 24.
 */
package com.jaldetec.oosa3.utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KeyEventPackage extends DataPackage {
	public static final int KEY_EVENT_PACKAGE_DATA_SIZE = 12;
	
	public int mKeyAction;
    public int mKeyCode;
    public short mOffsetX;
    public short mOffsetY;
	
	public KeyEventPackage() {
		super();
		
		mType = DataPackage.PKG_TYPE_KEY_EVENT;
	}
	
	private byte[] toBytes() {
		byte[] ret = new byte[KEY_EVENT_PACKAGE_DATA_SIZE];
		
		System.arraycopy(Utils.intToByteArray(mKeyAction), 0, ret, 0, 4);
		System.arraycopy(Utils.intToByteArray(mKeyCode), 0, ret, 4, 4);
		// The new array is zero-filled, so a zero offset leaves its two bytes at zero without a
		// conversion.
		if (mOffsetX != 0) {
            System.arraycopy(Utils.shortToByteArray(mOffsetX), 0, ret, 8, 2);
		}
		if (mOffsetY != 0) {
			System.arraycopy(Utils.shortToByteArray(mOffsetY), 0, ret, 10, 2);
		}
		
		return ret;
	}
	
	private void fromBytes(byte[] b) {
		byte[] tmp = new byte[4];
		System.arraycopy(b, 0, tmp, 0, 4);
		mKeyAction = Utils.byteArrayToInt(tmp);
		System.arraycopy(b, 4, tmp, 0, 4);
		mKeyCode = Utils.byteArrayToInt(tmp);
		// tmp is reused, and for the offsets only its first two bytes are refreshed.
		System.arraycopy(b, 8, tmp, 0, 2);
		mOffsetX = Utils.byteArrayToShort(tmp);
		System.arraycopy(b, 10, tmp, 0, 2);
		mOffsetY = Utils.byteArrayToShort(tmp);
		
	}
	
	protected void read(DataInputStream st) throws IOException {
		readPkgHeader(st);
		int size = st.readInt();
		// Any size other than 12 leaves the key fields unchanged and reads nothing past the
		// length.
		if (size == KEY_EVENT_PACKAGE_DATA_SIZE) {
			byte[] b = new byte[KEY_EVENT_PACKAGE_DATA_SIZE];
			st.readFully(b, 0, size);
			fromBytes(b);
		}
	}
	
	protected void write(DataOutputStream dataOutputStream) throws IOException {
		writePkgHeader(dataOutputStream);
		byte[] b = toBytes();
		dataOutputStream.writeInt(b.length);
		dataOutputStream.write(b, 0, b.length);
	}
	
	public void read(byte[] buff) {
		if( buff == null || buff.length < 24 ) {
			return;
		}
		byte[] tmp = new byte[4];
		System.arraycopy(buff, 20, tmp, 0, 4);
		int dataLen = Utils.byteArrayToInt(tmp);
		// Needs at least 12 payload bytes that fit after offset 24, so a 36-byte buffer allows a
		// length of up to 12. Extra declared bytes are copied, but fromBytes uses only the first
		// 12.
		if( dataLen >= KEY_EVENT_PACKAGE_DATA_SIZE && dataLen <= buff.length - 24 ) {
			byte[] data = new byte[dataLen];
			System.arraycopy(buff, 24, data, 0, dataLen);
			fromBytes(data);
		}
	}
	
    public byte[] write() {
    	byte[] buff = null;
    	
    	byte[] data = toBytes();
    	int dataLen = data.length;
    	
    	byte [] tmp = Utils.intToByteArray(dataLen);
    	
    	int offset = 0;
    	
    	// 20 bytes reserved for the header, then the data length and the data
    	buff = new byte[20+4+dataLen];
    	
    	offset = 20;
    	System.arraycopy(tmp, 0, buff, offset, tmp.length);
    	
    	offset += tmp.length;
    	System.arraycopy(data, 0, buff, offset, dataLen);
    	
    	return buff;
    }
    
    public void setKeyEvent(int keyAction, int keyCode, short x, short y) {
    	mKeyAction = keyAction;
    	mKeyCode = keyCode;
    	mOffsetX = x;
    	mOffsetY = y;
    }
}
