/*
 * Carries a string as a packet of type 2. After the shared header comes an int that marks empty
 * content when it is zero, then the string in modified UTF-8 through writeUTF. Null and empty
 * strings both come back as null.
 */
package com.jaldetec.oosa3.utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class TextPacket extends DataPackage{

	String mContent = null;
	
	TextPacket(){
		mType = 2;
	}
	
	@Override
	public final byte[] getByteBuffer(){
		return mContent.getBytes();
	}
	
	@Override
	public final String getString(){
		return mContent;
	}
	
	@Override
	protected final byte[] makePacket() throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		
		// >> Write header
		writePkgHeader(dos);
		
		// >> Write content
		if((mContent == null) || (mContent.length() == 0)){
			dos.writeInt(0);
		} else {
			// The int is the char count and is only compared with zero on read; writeUTF adds its
			// own byte length, which readUTF uses.
			dos.writeInt(mContent.length());
			dos.writeUTF(mContent);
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
		if(size == 0){
			mContent = null;
		} else {
			mContent = dis.readUTF();
		}
	}
	
	@Override
	public final void setString(String str){
		mContent = str;
	}
}
