package net;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class encapsulated the data for communication
 */
public class DataPackage {
	public static final int PKG_TYPE_NONE = 0;
	public static final int PKG_TYPE_BYTE_BUFFER = 1;
	public static final int PKG_TYPE_STRING = 2;
	public static final int PKG_TYPE_KEY_EVENT = 3;
	public static final int PKG_TYPE_MOTION_EVENT = 4;
	public static final int PKG_TYPE_SENSOR_EVENT = 5;
	public static final int PKG_TYPE_FULL_MOTION_EVENT = 6;
	public static final int PKG_TYPE_NUMBER = 7;
	
	public static final int ACTION_NONE = 0x77770000;
	public static final int ACTION_VIEW = 0x77770001;
	public static final int ACTION_INFORM = 0x77770002;
	public static final int ACTION_QUERY = 0x77770003;
	public static final int ACTION_REPLY = 0x77770004;
	public static final int ACTION_REQUEST = 0x77770005;
	public static final int ACTION_PAUSE = 0x77770006;
	public static final int ACTION_RESUME = 0x77770007;
	public static final int ACTION_ACCEPT = 0x77770008;
	public static final int ACTION_CANCEL = 0x77770009;
	public static final int ACTION_REJECT = 0x7777000a;
	public static final int ACTION_ADD = 0x7777000b;
	public static final int ACTION_REMOVE = 0x7777000c;
	public static final int ACTION_UPDATE = 0x7777000d;
	public static final int ACTION_AIRVIEW = 0x7777000e;
	public static final int ACTION_CALL = 0x7777000f;
	public static final int ACTION_JSON = 0x77770010;
	
	// type id
	protected int mType;

	// package UID
	protected int mUID;

	// action for package content or data
	protected int mAction;

	// package ID
	protected long mPkgID;

	DataPackage() {
		mType = PKG_TYPE_NONE;
		mUID = 0;
		mAction = ACTION_NONE;
		mPkgID = 0;
	}

	/**
	 * Get the action of the package
	 */
	public int getAction() {
		return mAction;
	}

	/**
	 * get the byte array buffer
	 */
	public byte[] getByteBuffer() {
		Log.e("DataPackage", "getByteBuffer()");
		return null;
	}

	/**
	 * get the package UID
	 */
	public int getID() {
		return mUID;
	}

	/**
	 * Get the String message
	 */
	public String getString() {
		Log.e("DataPackage", "getString()");
		return null;
	}

	/**
	 * get the type of the package
	 */
	public int getType() {
		return mType;
	}

	/**
	 * read contents of the package, it should implement in subclass
	 */
	protected void read(byte[] buffer) {
	}

	/**
	 * read package header from data stream
	 */
	public void readPkgHeader(DataInputStream dis) {
		if (dis != null) {
			try {
				dis.reset();
				mType = dis.readInt();
				mUID = dis.readInt();
				mAction = dis.readInt();
				mPkgID = dis.readLong();
			} catch (IOException e) {
				if (NetManager.DEBUG) {
					Log.e("DataPackage", "readPkgHeader", e);
				}
			}
		}
	}

	/**
	 * read package header from byte array buffer
	 */
	public void readPkgHeader(byte[] buffer) {
		byte[] b = new byte[8];

		try {
			// read package type
			int offset = 0;
			int size = 4;
			System.arraycopy(buffer, offset, b, 0, size);
			mType = Utils.byteArrayToInt(b);
			offset += size;

			// read UID
			size = 4;
			System.arraycopy(buffer, offset, b, 0, size);
			mUID = Utils.byteArrayToInt(b);
			offset += size;

			// read Action
			size = 4;
			System.arraycopy(buffer, offset, b, 0, size);
			mAction = Utils.byteArrayToInt(b);
			offset += size;

			// read Package ID
			size = 8;
			System.arraycopy(buffer, offset, b, 0, size);
			mPkgID = Utils.byteArrayToLong(b);
		} catch (IndexOutOfBoundsException e) {
			if (NetManager.DEBUG) {
				Log.e("DataPackage", "readPkgHeader", e);
			}
		}
	}

	/**
	 * read fixed type from data stream
	 */
	public int readPkgType(DataInputStream dis) {
		int result = PKG_TYPE_NONE;
		if (dis != null) {
			try {
				dis.reset();
				mType = dis.readInt();
			} catch (IOException e) {
				if (NetManager.DEBUG) {
					Log.e("DataPackage", "readPkgType", e);
				}
				mType = PKG_TYPE_NONE;
			}

			result = mType;
		}

		return result;
	}

	/**
	 * read fixed type from byte array buffer
	 */
	public int readPkgType(byte[] buffer) {
		byte[] b = new byte[4];

		try {
			System.arraycopy(buffer, 0, b, 0, 4);
			mType = Utils.byteArrayToInt(b);
		} catch (IndexOutOfBoundsException e) {
			if (NetManager.DEBUG) {
				Log.e("DataPackage", "readPkgType", e);
			}
			mType = PKG_TYPE_NONE;
		}

		return mType;
	}

	/**
	 * Set the action of the package
	 */
	public void setAction(int action) {
		mAction = action;
	}

	/**
	 * Set the byte array buffer for data
	 */
	public void setByteBuffer(byte[] byteBuffer) {
		Log.e("DataPackage", "setByteBuffer(byte[] buffer)");
	}

	/**
	 * Set the package UID
	 */
	public void setID(int id) {
		mUID = id;
	}

	/**
	 * Set the package ID
	 */
	protected void setPackageID(long id) {
		mPkgID = id;
	}

	/**
	 * Set String message to the package
	 */
	public void setString(String string) {
		Log.e("DataPackage", "setString(String string)");
	}

	/**
	 * write package to byte array buffer
	 */
	protected byte[] write() {
		return null;
	}

	/**
	 * write package header to data stream
	 * 
	 * @return number of bytes written
	 */
	public int writePkgHeader(DataOutputStream dos) {
		int result = 0;
		try {
			// Write fixed info: package type, UID, action and package ID
			dos.writeInt(mType);
			result += 4;
			dos.writeInt(mUID);
			result += 4;
			dos.writeInt(mAction);
			result += 4;
			dos.writeLong(mPkgID);
			result += 8;
		} catch (IOException e) {
			if (NetManager.DEBUG) {
				Log.e("DataPackage", "writePkgHeader", e);
			}
		}
		return result;
	}

	/**
	 * write package header to byte array buffer
	 * 
	 * @return number of bytes written
	 */
	public int writePkgHeader(byte[] buffer) {
		int result = 0;
		try {
			// Write fixed info: package type, UID, action and package ID
			byte[] t1 = Utils.intToByteArray(mType);
			byte[] t2 = Utils.intToByteArray(mUID);
			byte[] t3 = Utils.intToByteArray(mAction);
			byte[] t4 = Utils.longToByteArray(mPkgID);

			// write package type
			int offset = 0;
			System.arraycopy(t1, 0, buffer, offset, t1.length);
			offset += t1.length;

			// write UID
			System.arraycopy(t2, 0, buffer, offset, t2.length);
			offset += t2.length;

			// write Action
			System.arraycopy(t3, 0, buffer, offset, t3.length);
			offset += t3.length;

			// write Package ID
			System.arraycopy(t4, 0, buffer, offset, t4.length);
			offset += t4.length;

			result = offset;
		} catch (IndexOutOfBoundsException e) {
			if (NetManager.DEBUG) {
				Log.e("DataPackage", "writePkgHeader", e);
			}
		}
		return result;
	}
}
