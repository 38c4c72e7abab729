/*
 * Base of a packet family that shares a 20-byte header of five big-endian ints: type, ID, action,
 * package ID and check value. parseBuffer reads the type from the first four bytes and hands the
 * whole buffer to BinaryPacket or TextPacket. Subclasses write and read the header through
 * writePkgHeader and readPkgHeader around their own payload. The check value ties the action to
 * the package ID: setPackageID stores their sum and isValidAction tests it.
 */
package com.jaldetec.oosa3.utility;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>Base class for customized packages</p>
 * <b>Format</b><br>
 * 
 * {TYPE}{ID}{ACTION}{PKGID}{CHECK}<br>
 */
public class DataPackage {
	public static final int PKG_TYPE_NONE = 0;                   
	public static final int PKG_TYPE_BYTE_BUFFER  = 0x01;        
	public static final int PKG_TYPE_STRING       = 0x02;        
	public static final int PKG_TYPE_KEY_EVENT    = 0x03;        
	
	
	public static final int PKG_TYPE_USER         = 0x8000;       // 32768
	
	/**
	 * Every action shares the 0x7777 high half, so each one differs from ACTION_NONE only in its
	 * low 16 bits.
	 */
	public static final int ACTION_NONE   = 0x77770000; // 2004287488
	public static final int ACTION_VIEW   = 0x77770001; // 2004287489
	public static final int ACTION_INFORM = 0x77770002; // 2004287490
	public static final int ACTION_QUERY  = 0x77770003; // 2004287491
	public static final int ACTION_REPLY  = 0x77770004; // 2004287492
	public static final int ACTION_REQUEST  = 0x77770005;   //2004287493
	public static final int ACTION_PAUSE  = 0x77770006;
	public static final int ACTION_RESUME = 0x77770007;
	
	public static final int ACTION_ACCEPT = 0x77770008;
	public static final int ACTION_CANCEL = 0x77770009;
	public static final int ACTION_REJECT = 0x7777000A;
	public static final int ACTION_ADD    = 0x7777000B;
	public static final int ACTION_REMOVE = 0x7777000C;
	public static final int ACTION_UPDATE = 0x7777000D;
	public static final int ACTION_AIRVIEW = 0x7777000E;
	public static final int ACTION_CALL = 0x7777000F;

	protected int mType = PKG_TYPE_NONE;
	protected int mUID = 0;
	protected int mAction = ACTION_NONE;
	protected int mPkgID = 0;
	protected int mCheckValue;
	
	protected DataPackage() {
	}
	
	public static DataPackage parseBuffer(byte[] buffer) {
		// Fewer than four bytes cannot hold a type, so null is returned before any decoding.
		if( buffer == null || buffer.length < 4 ) {
			return null;
		}
		
		DataPackage ret = null;
		// the first four bytes hold the package type, big-endian
    	int i = (buffer[0]&0x000000FF)<<24 |(buffer[1]&0x000000FF)<<16 |
    			(buffer[2]&0x000000FF)<<8|(buffer[3]&0x000000FF);
		// For example, bytes 00 00 00 02 give 2, which is PKG_TYPE_STRING, so a TextPacket parses
		// the buffer. Masking each byte with 0xFF stops sign extension from negative bytes.
		switch( i ){
		case PKG_TYPE_BYTE_BUFFER: {
			ret = new  BinaryPacket();
			try {
				((BinaryPacket)ret).parsePacket(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				ret = null;
			} 
			break;
		}
		case PKG_TYPE_STRING: {
			ret = new  TextPacket();
			try {
				((TextPacket)ret).parsePacket( buffer );
			} catch (IOException e) {
				e.printStackTrace();
				ret = null;
			}
			break;
		}
			
		}
		// Any other type, including PKG_TYPE_KEY_EVENT, leaves ret null, as does an IOException
		// during parsing.
		return ret; 
	}
	
	/**
	 * Valid only when action lies between ACTION_NONE and ACTION_CANCEL inclusive and mPkgID +
	 * action equals the stored check value. For example, package ID 5 with ACTION_VIEW needs a
	 * check of 0x77770006. Overflow wraps the same way on both sides, so the comparison still
	 * holds.
	 */
	protected boolean isValidAction(int action) {
		boolean valid = true;
		if ( action < ACTION_NONE || action > ACTION_CANCEL) {
			valid = false;
		} else if ( mPkgID + action != mCheckValue) {
			valid = false;
		}
		
		return valid;
	}
	
	/**
	 * <p>Get package type</p>
	 * @return Package type
	 */
	public int getType() {
		return mType;
	}
	
	/**
	 * <p>Get package ID</p>
	 * @return Package ID
	 */
	public int getID() {
		return mUID;
	}
	
	/**
	 * <p>Get Action</p>
	 * @return Action
	 */
	public int getAction() {
		return mAction;
	}
	
	/**
	 * <p>Set ID</p>
	 * @param id ID
	 */
	public void setID(int id) {
		mUID = id;
	}
	
	/**
	 * <p>Set Action</p>
	 * @param action Action
	 */
	public void setAction(int action) {
		mAction = action;
	}
	
	/**
	 * <p>Set string</p>
	 * @param s Message
	 */
	public void setString(String s) {
		throw new UnsupportedOperationException("setString(String string)");
	}
	
	/**
	 * <p>Get string</p>
	 * @return Message
	 */
	public String getString() {
		throw new UnsupportedOperationException("getString()");
	}
	
	/**
	 * <p>Set byte buffer</p>
	 * @param b byte array
	 */
	public void setByteBuffer(byte [] b) {
		throw new UnsupportedOperationException("setByteBuffer(byte[] buffer)");
	}
	
	/**
	 * <p>Get byte buffer</p>
	 * @return byte array
	 */
	public byte [] getByteBuffer() {
		throw new UnsupportedOperationException("getByteBuffer()");
	}
	
	/**
	 * Uses the current mAction, so setAction must come first. A later setAction leaves the check
	 * value stale, and isValidAction then fails for the new action.
	 */
	protected void setPackageID(int pkgid) {
		mPkgID = pkgid;
		mCheckValue = mAction + mPkgID;
	}
	
	/**
	 * <p>Convert package to network format</p>
	 * @return byte array
	 */
	protected byte [] makePacket() throws IOException {
		return null;
	}
	
	/**
	 * <p>Parse byte array</p>
	 * @param b byte array
	 */
	protected void parsePacket(byte [] b) throws IOException {
		
	}
	
	/**
	 * The order here must match readPkgHeader. mType goes first because parseBuffer reads the type
	 * from the first four bytes.
	 */
	protected void writePkgHeader(DataOutputStream st) throws IOException {
		st.writeInt(mType);
		st.writeInt(mUID);
		st.writeInt(mAction);
		st.writeInt(mPkgID);
		st.writeInt(mCheckValue);
	}
	
	protected void readPkgHeader(DataInputStream st) throws IOException {
		mType = st.readInt();
		mUID = st.readInt();
		mAction = st.readInt();
		mPkgID = st.readInt();
		mCheckValue = st.readInt();
	}
}
