/*
 * Carries an opaque byte array as a packet of type 1. makePacket writes the shared header, then a
 * 4-byte big-endian length, then the bytes; parsePacket reads them back in that order. For
 * example, {1,2,3} follows the header as 00 00 00 03 01 02 03. A null buffer is written as length
 * 0 and is read back as null.
 */
package com.jaldetec.oosa3.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BinaryPacket extends DataPackage {

	private byte[] mBuffer = null;
	
	BinaryPacket(){
		mType = 1;
	}
	
	@Override
	public final byte[] getByteBuffer(){
		return mBuffer;
	}
	
	@Override
	protected final byte[] makePacket() throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		// >> Write header
		writePkgHeader(dos);
		
		// >> Write content
		if(mBuffer == null){
			dos.writeInt(0);
		} else {
			dos.writeInt(mBuffer.length);
			dos.write(mBuffer, 0, mBuffer.length);
		}
		
		return bos.toByteArray();
	}
	
	@Override
	protected final void parsePacket(byte[] packet) throws IOException{
		ByteArrayInputStream bis = new ByteArrayInputStream(packet);
		DataInputStream dis = new DataInputStream(bis);
		
		// >> read header
		readPkgHeader(dis);
		
		// >> read content
		int size = dis.readInt();
		// A negative length, or one longer than the bytes left, rejects the packet before anything
		// is allocated.
		if((size < 0) || (size > dis.available())){
			throw new IOException("Invalid content size: " + size);
		}
		if(size == 0){
			mBuffer = null;
		} else {
			// The held array is reused when its length matches, so an array set through
			// setByteBuffer is overwritten in place.
			if((mBuffer == null) || (mBuffer.length != size)){
				mBuffer = null;
				mBuffer = new byte[size];
			}
			dis.readFully(mBuffer, 0, size);
		}
	}
	
	@Override
	public final void setByteBuffer(byte[] buffer){
		mBuffer = buffer;
	}
}
