/*
 * Nests other NetData messages in one buffer, using the shared layout of a 16-byte head, a table
 * of 4-byte field lengths, then the field bytes. toBytes writes a first field holding twice the
 * child count, then an id field and a body field for each child. fromBytes reads those pairs back
 * and rebuilds each child through getNetData.
 */
package net;

import java.util.ArrayList;

import oc.apps.Util;

public class NetDataContainer extends NetData {

	private NetData[] children;
	
	public NetDataContainer(final int id) {
		mID = id;
	}
	public NetDataContainer(final int id, final NetData... children) {
		mID = id;
		this.children = children;
	}
	@Override
	public boolean fromBytes(byte[] buffer) {
		
		boolean ok = false;
		int[] offsets = checkBytes(buffer);
		
		if (offsets != null) {
			int position = 16 + offsets.length * 4;
			
			byte[] b = new byte[offsets[0]];
			System.arraycopy(buffer, position, b, 0, offsets[0]);
			int length = Util.byteArrayToInt(b);
			
			// The count must be even, one id and one body per child, and must fit the length
			// table; 2 children give 4, which needs at least 5 table entries.
			if (length < 0 || length % 2 != 0 || length > offsets.length - 1) {
				return ok;
			}
			
			children = new NetData[length / 2];
			
			position += offsets[0];
			
			for (int i = 1, end = length + 1; i < end; ++i) {
				if (offsets[i] == 4) {
					b = new byte[offsets[i]];
					System.arraycopy(buffer, position, b, 0, offsets[i]);
					
					int id = Util.byteArrayToInt(b);
					
					++i;
					
					// skip past the id that was just read
					position += offsets[i - 1];
					
					if (offsets[i] >= 16) {
						b = new byte[offsets[i]];
						System.arraycopy(buffer, position, b, 0, offsets[i]);
						
						NetData data = getNetData(id, b);
						if (data != null) {
							// Body fields sit at even i, so i=2 fills slot 0 and i=4 fills slot 1.
							children[(i - 1) / 2] = data;
						} else {
							return ok;
						}
						
						position += offsets[i];
					} else {
						return ok;
					}
					
				} else {
					return ok;
				}
			}
			
			ok = true;
		}
		
		return ok;
	}

	@Override
	public byte[] toBytes() {
		
		ArrayList<byte[]> b = new ArrayList<byte[]>();
		b.add(Util.intToByteArray(children.length * 2));
		
		// Head plus the count field's slot and value. Each child then adds 8 for its id slot and
		// id, plus 4 and its body length, so one 24-byte child gives 60.
		int offset = 16 + 8;
		for (int i = 0; i < children.length; ++i) {
			int id = children[i].getNetDataType();
			if (id != -1) {
				b.add(Util.intToByteArray(id));
				offset += 8;
				byte[] dB = children[i].toBytes();
				if (dB == null) {
					dB = new byte[0];
				}
				b.add(dB);
				offset += dB.length + 4;
			} else {
				// A child whose type is -1 cannot be tagged, so the whole container fails with
				// null.
				return null;
			}
		}
		
		byte[] buffer = new byte[offset];
		writeHead(buffer, offset, b.size());
		
		offset = 16;
		for (byte[] e : b) {
			System.arraycopy(Utils.intToByteArray(e.length), 0, buffer, offset, 4);
			offset += 4;
		}
		for (byte[] e : b) {
			System.arraycopy(e, 0, buffer, offset, e.length);
			offset += e.length;
		}
		
		return buffer;
	}

}
