/*
 * Carries a sensor type and float values in the SDSP block layout. The layout is 20 leading bytes,
 * a 4-byte payload length at offset 20, and the payload from offset 24. The payload holds the
 * type, the value count and each value as 4 bytes. write builds that block and read parses it back
 * into the two fields.
 */
package net;

import android.util.Log;

/**
 * <p>
 * 传输 传感器信息包装类
 * </p>
 *
 */
public class SensorEventPackage extends DataPackage {

	int sensorType;
	float[] sensorData;

	public SensorEventPackage() {
		// Type code 5 selects the sensor case in NetManager.sendPackage.
		mType = 5;
	}

	public float[] getSensorData() {
		return sensorData;
	}

	public int getSensorType() {
		return sensorType;
	}

	@Override
	public void read(byte[] sdspBlock) {
		if (sdspBlock == null)
			return;
		try {
			byte[] data0 = new byte[4];
			System.arraycopy(sdspBlock, 20, data0, 0, 4); // offset: SP0 header
															// length
			int length = Utils.byteArrayToInt(data0);
			if (length > 0) {
				// Rejects a length that would run past the block; a 40-byte block allows at most
				// 16 payload bytes.
				if (length > sdspBlock.length - 24)
					throw new IndexOutOfBoundsException("length: " + length);
				data0 = new byte[length];
				// offset: SP0 header length + length header length
				System.arraycopy(sdspBlock, 24, data0, 0, length);
				byte[] bInt = new byte[4];
				int offset = 0;
				System.arraycopy(data0, offset, bInt, 0, bInt.length);
				offset += bInt.length;
				sensorType = Utils.byteArrayToInt(bInt);
				System.arraycopy(data0, offset, bInt, 0, bInt.length);
				offset += bInt.length;
				int dataLength = Utils.byteArrayToInt(bInt);
				// The count must fit after the two ints: with length 20, at most (20 - 8) / 4 = 3
				// values.
				if (dataLength < 0 || dataLength > (length - offset) / 4)
					throw new IndexOutOfBoundsException("dataLength: " + dataLength);
				sensorData = new float[dataLength];
				for (int i = 0; i < dataLength; i++) {
					System.arraycopy(data0, offset, bInt, 0, bInt.length);
					offset += bInt.length;
					sensorData[i] = Utils.byteArrayToFloat(bInt);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			// A malformed block is logged, not thrown; a sensorType already parsed keeps its new
			// value.
			Log.e("SensorEventPackage", "read", e);
		}
	}

	public void setSensorEvent(int type, float... data) {
		sensorType = type;
		sensorData = data;
	}

	@Override
	public byte[] write() {
		byte[] data0 = null;
		if (sensorData == null) {
			// With no data, the type and a count of 0 are still written, giving an 8-byte payload.
			data0 = new byte[8];// 4 + 4 + 0 * 4
		} else {
			data0 = new byte[sensorData.length * 4 + 4 + 4]; // length + sensor data
			// length
		}
		int offset0 = 0;
		System.arraycopy(Utils.intToByteArray(sensorType), 0, data0, offset0,
				4);
		offset0 += 4;
		System.arraycopy(Utils.intToByteArray(sensorData == null ? 0 : sensorData.length), 0, data0,
				offset0, 4);
		offset0 += 4;
		if (sensorData != null) {
			for (float element : sensorData) {
				System.arraycopy(Utils.floatToByteArray(element), 0, data0,
						offset0, 4);
				offset0 += 4;
			}
		}
		int packageLength = data0.length;
		byte[] packageLengthBy = Utils.intToByteArray(packageLength);
		// Three values give a 20-byte payload and a 44-byte block (20 + 4 + 20); the first 20
		// bytes are left zero here.
		int dataLength = packageLength + packageLengthBy.length + 20; // 20 is SVC0 respond length
		byte[] sdspBlock = new byte[dataLength];
		System.arraycopy(packageLengthBy, 0, sdspBlock, 20, packageLengthBy.length);
		if (packageLength > 0) {
			System.arraycopy(data0, 0, sdspBlock, 24, packageLength);
		}
		return sdspBlock;
	}
}
