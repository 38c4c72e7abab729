/*
 * Describes a file by its path and byte size. The path constructor takes the size from
 * File.length, which is 0 for a missing file. toBytes encodes the path as UTF-8 and then the size
 * as an 8-byte long; fromBytes decodes both in that order.
 */
package net;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * this retrieves the head information of a file, which are:
 * #1. file path
 * #2. file size
 */
public class NetDataFileHead extends NetData {
	
	protected String mPath;
	protected long mSize;

	public NetDataFileHead(final int id) {
		mID = id;
	}
	public NetDataFileHead(int id, final String path) {
		mID = id;
		mPath = path;
		File f = new File(path);
		mSize = f.length();
	}
	
	@Override
	public boolean fromBytes(byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			
			// If either field is out of range, the exception is caught and false returned,
			// possibly after mPath was already replaced.
			try {
				int c = 0;
				byte[] b = new byte[offsets[c]];
				System.arraycopy(buffer, position, b, 0, offsets[c]);
				try {
					mPath = new String(b, "utf-8");
				} catch (UnsupportedEncodingException e) {
					// Falls back to the platform default charset.
					mPath = new String(b);
				}
				c++;
				position += offsets[c - 1];
				b = new byte[offsets[c]];
				System.arraycopy(buffer, position, b, 0, offsets[c]);
				mSize = Utils.byteArrayToLong(b);
				
				ok = true;
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		
		return ok;
	}
	
	public String getPath() {
		return mPath;
	}
	public long getSize() {
		return mSize;
	}
	
	@Override
	public byte[] toBytes() {
		byte[] pathbuffer;
		try {
			pathbuffer = mPath.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			pathbuffer = mPath.getBytes();
		} catch (NullPointerException e) {
			// A null path is sent as an empty field.
			pathbuffer = new byte[0];
		}
		
		// Head, two length slots, the path bytes and 8 size bytes; a 3-byte path gives 35 bytes.
		byte[] buffer = new byte[16 + 4 + 4 + pathbuffer.length + 8];
		writeHead(buffer, buffer.length, 2);
		int position = 16;
		
		int size = pathbuffer.length;
		
		System.arraycopy(Utils.intToByteArray(size), 0, buffer, position, 4);
		position += 4;
		
		size = 8;
		
		System.arraycopy(Utils.intToByteArray(size), 0, buffer, position, 4);
		position += 4;
		
		System.arraycopy(pathbuffer, 0, buffer, position, pathbuffer.length);
		position += pathbuffer.length;
		
		size = 8;
		
		System.arraycopy(Utils.longToByteArray(mSize), 0, buffer, position, size);
		
		return buffer;
	}

}
