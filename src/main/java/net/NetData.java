/*
 * Defines the byte layout shared by network data objects: a 16-byte header of four int32 fields
 * (ID, key, total length, item count), then one int32 size per item, then the item bytes. Static
 * getters read single header fields, checkBytes validates a whole buffer against that layout and
 * returns the item sizes, and writeHead fills the fixed header. getNetData builds the concrete
 * object for a type code and lets its fromBytes parse the bytes, while getNetDataType maps an
 * object back to its code.
 */
package net;

import android.util.Log;

/**
 * 网络数据对象的基类，子类负责与字节码之间的相互转换。
 */
public abstract class NetData {
	/**
	 * Copied from NetManager.DEBUG; it gates logWarning and the per-item size log in checkBytes.
	 */
	final static boolean DEBUG = NetManager.DEBUG;

	// 固定数据项的内存大小: | int32: ID | int32: key | int32: length | int32: item
	// number |
	public static final int FIXED_HEAD_SIZE = 16;

	/**
	 * Byte offsets of the four int32 fields of the fixed header.
	 */
	protected static final int ID_OFFSET = 0;
	protected static final int KEY_OFFSET = 4;
	protected static final int LENGTH_OFFSET = 8;
	protected static final int ITEM_NUMBER_OFFSET = 12;

	// item number & sizes
	protected static final int ITEM_SIZE_OFFSET = 16;

	protected static final String STRING_CODING = "utf-8";

	// 文件传输操作
	public static final int ID_FILE_TRANSCEIVE_REQ = 0x0051CF70;

	// ack
	public static final int ID_FILE_TRANSCEIVE_ACK = 0x0051CF71;

	// data
	public static final int ID_FILE_TRANSCEIVE_DATA = 0x0051CF72;

	// error
	public static final int ID_FILE_TRANSCEIVE_ERROR = 0x0051CF73;

	// 消息内容的类型
	public static final int TYPE_EMPTY = 0; // 空数据，只是ID与Key
	/**
	 * getNetData turns these codes into instances, and getNetDataType maps each listed class back
	 * to its code, so a new type needs a case in both.
	 */
	public static final int TYPE_CONTAINER = 1; // 其内装有其他类型数据
	public static final int TYPE_FILE = 2; // 文件类型
	public static final int TYPE_FILE_HEAD = 3; // 文件头
	public static final int TYPE_INT = 4; // 数字型数据
	public static final int TYPE_INTS = 5;// 数字数组
	public static final int TYPE_STRING = 6; // 字符串
	public static final int TYPE_STRINGS = 7; // 字符串数组
	public static final int TYPE_STRINGS_BITMAPS = 8; // 字符串与图片数组
	public static final int TYPE_INTS_STRINGS = 9; // 数字与字符串数组
	public static final int TYPE_INT_STRING = 10; // 数字，字符串
	// 每一条数据必需包含的头
	// | int32: ID | int32: key | int32: length | int32: item number |

	// 此NetData对象的ID
	protected int mID;
	// 数据的标识
	protected int mKey;

	/**
	 * 通过字节码转化
	 * 
	 * @param bytes
	 * @return 转化是否成功
	 */
	public abstract boolean fromBytes(byte[] bytes);

	// 以下方法为使NetData的字节码保持一致，使用由子类使用
	// 取得头ID，即整个内容的类型
	public static int getId(byte[] bytes) {
		// Returns 0 both when bytes is shorter than the 16-byte header and when the stored ID is
		// 0, so callers cannot tell the two apart. bytes must not be null.
		int result = 0;

		if (bytes.length >= FIXED_HEAD_SIZE) {
			byte[] b = new byte[4];

			try {
				// bytes to int ID
				System.arraycopy(bytes, ID_OFFSET, b, 0, b.length);
				result = Utils.byteArrayToInt(b);
			} catch (IndexOutOfBoundsException e) {
				return result;// result is 0;
			}
		}
		return result;
	}

	// 取得item个数
	public static int getItemNumber(byte[] bytes) {
		// Same rule as getId: 0 on input shorter than the header.
		int result = 0;

		if (bytes.length >= FIXED_HEAD_SIZE) {
			byte[] b = new byte[4];

			try {
				// bytes to int Item number
				System.arraycopy(bytes, ITEM_NUMBER_OFFSET, b, 0, b.length);
				result = Utils.byteArrayToInt(b);
			} catch (IndexOutOfBoundsException e) {
				return result;// result is 0;
			}
		}
		return result;
	}

	// 取得内容标识Key
	public static int getKey(byte[] bytes) {
		int result = 0;

		if (bytes.length >= FIXED_HEAD_SIZE) {
			byte[] b = new byte[4];
			try {
				// bytes to int Key
				System.arraycopy(bytes, KEY_OFFSET, b, 0, b.length);
				result = Utils.byteArrayToInt(b);
			} catch (IndexOutOfBoundsException e) {
				return result;// result is 0;
			}

		}
		return result;
	}

	// 取得长度
	public static int getLength(byte[] bytes) {
		int result = 0;

		if (bytes.length >= FIXED_HEAD_SIZE) {
			byte[] b = new byte[4];
			try {
				// bytes to int Length
				System.arraycopy(bytes, LENGTH_OFFSET, b, 0, b.length);
				result = Utils.byteArrayToInt(b);
			} catch (IndexOutOfBoundsException e) {
				return result;// result is 0;
			}
		}
		return result;
	}

	private static void logWarning(String info) {
		if (DEBUG) {
			Log.w("NetData", info);
		}
	}

	/**
	 * 检测数据内容是否有效，除格式外，同时内容到字节数是否与长度一致。此方法由子类使用
	 * 
	 * @param bytes
	 * @return 成功返回各数据项的大小，失败返回null
	 */
	protected final int[] checkBytes(byte[] bytes) {
		int[] result = null;

		// Buffers shorter than the header, or whose stored length differs from bytes.length, give
		// null.
		if (bytes.length >= FIXED_HEAD_SIZE) {
			byte[] b = new byte[4];

			int len = getLength(bytes);
			if (len != bytes.length) {
				logWarning("length error!" + bytes.length + ":" + len);
			} else {
				int number = getItemNumber(bytes);
				// Bounds the item count by how many 4-byte sizes fit after offset 16, so a corrupt
				// count cannot size the result array beyond the buffer.
				if (number >= 0
						&& number <= (bytes.length - ITEM_SIZE_OFFSET) / b.length) {
					result = new int[number];
					int offset = FIXED_HEAD_SIZE;
					int cur = ITEM_SIZE_OFFSET;
					for (int i = 0; i < result.length; i++) {
						try {
							// read size
							System.arraycopy(bytes, cur, b, 0, b.length);
							result[i] = Utils.byteArrayToInt(b);

							if (DEBUG)
								Log.i("NetData", "size[" + i + "]:" + result[i]);

							// offset
							offset += (result[i] + b.length);
							cur += b.length;
						} catch (IndexOutOfBoundsException e) {
							return null;// 错误返回结果
						}
					}

					// A count of 0 yields an empty array only when the buffer is exactly the 16
					// header bytes.
					if (offset != len) {
						logWarning("data length error!" + offset + ":" + len);
						result = null;
					}
				}
			}
		}

		return result;
	}

	public int getKey() {
		return mKey;
	}

	/**
	 * 根据类型与数据读取内容，创建指定内容的对象
	 */
	protected NetData getNetData(int type, byte[] bytes) {
		NetData netData = null;

		// The ID comes from the header while the type is chosen by the caller. An unsupported type
		// is logged and gives null, as does a failed fromBytes.
		int id = getId(bytes);
		switch (type) {
		case TYPE_EMPTY:
			netData = new NetDataEmpty(id);
			break;
		case TYPE_CONTAINER:
			netData = new NetDataContainer(id);
			break;
		case TYPE_FILE:
			netData = new NetDataFile(id);
			break;
		case TYPE_FILE_HEAD:
			netData = new NetDataFileHead(id);
			break;
		case TYPE_INT:
			netData = new NetDataInteger(id);
			break;
		case TYPE_STRING:
			netData = new NetDataString(id);
			break;
		case TYPE_INTS:
			netData = new NetDataIntegers(id);
			break;
		case TYPE_STRINGS:
			netData = new NetDataStrings(id);
			break;

		case TYPE_STRINGS_BITMAPS:
			netData = new NetDataStringsBitmaps(id);
			break;

		case TYPE_INTS_STRINGS:
			netData = new NetDataIntegersStrings(id);
			break;
		case TYPE_INT_STRING:
			netData = new NetDataIntegerString(id);
			break;
		default:
			Log.w("NetData", "Unsupported data type! [" + id + "]");
		}

		if (netData == null) {
			return netData;
		}

		return netData.fromBytes(bytes) ? netData : null;
	}

	/**
	 * 取得类型
	 */
	protected int getNetDataType() {
		// Checks run in order and the first match wins; an instance of no listed class yields -1.
		int type = -1;
		if (this instanceof NetDataEmpty) {
			type = TYPE_EMPTY;
		} else if (this instanceof NetDataContainer) {
			type = TYPE_CONTAINER;
		} else if (this instanceof NetDataFile) {
			type = TYPE_FILE;
		} else if (this instanceof NetDataFileHead) {
			type = TYPE_FILE_HEAD;
		} else if (this instanceof NetDataInteger) {
			type = TYPE_INT;
		} else if (this instanceof NetDataIntegers) {
			type = TYPE_INTS;
		} else if (this instanceof NetDataString) {
			type = TYPE_STRING;
		} else if (this instanceof NetDataStrings) {
			type = TYPE_STRINGS;
		} else if (this instanceof NetDataStringsBitmaps) {
			type = TYPE_STRINGS_BITMAPS;
		} else if (this instanceof NetDataIntegersStrings) {
			type = TYPE_INTS_STRINGS;
		} else if (this instanceof NetDataIntegerString) {
			type = TYPE_INT_STRING;
		}
		return type;
	}

	/**
	 * 转化为字节码传送至对方
	 */
	public abstract byte[] toBytes();

	/**
	 * 写入NetData内容的头
	 * 
	 * @param bytes
	 * @param length
	 * @param itemNumber
	 */
	protected void writeHead(byte[] bytes, int length, int itemNumber) {
		// id
		System.arraycopy(Utils.intToByteArray(mID), 0, bytes, ID_OFFSET, 4);
		// key
		System.arraycopy(Utils.intToByteArray(mKey), 0, bytes, KEY_OFFSET, 4);
		// length
		System.arraycopy(Utils.intToByteArray(length), 0, bytes, LENGTH_OFFSET,
				4);
		// item number
		System.arraycopy(Utils.intToByteArray(itemNumber), 0, bytes,
				ITEM_NUMBER_OFFSET, 4);
	}

	public final void setKey(int key) {
		mKey = key;
	}

}
