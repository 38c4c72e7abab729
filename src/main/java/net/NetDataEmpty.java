/*
 * Message with no fields: a bare 16-byte head that decodes whenever checkBytes accepts it.
 */
package net;

/**
 * empty data
 */
public class NetDataEmpty extends NetData {

	public NetDataEmpty(final int id) {
		mID = id;
	}
	
	@Override
	public boolean fromBytes(final byte[] buffer) {
		return checkBytes(buffer) != null;
	}

	@Override
	public byte[] toBytes() {
		byte[] buffer = new byte[16];
		writeHead(buffer, 16, 0);
		
		return buffer;
	}
}
