package net;

import android.util.Log;

/**
 * 
 * This data package is a wrapper for MotionEvent.
 * 
 */

public class MotionEventPackage extends DataPackage {
	public static final int MOTION_EVENT_PACKAGE_DATA_SIZE = 4 * 3;

	public int mMotionAction;
	public int mOffsetX; // offset on x-axis
	public int mOffsetY; // offset on y-axis

	public MotionEventPackage() {
		this.mType = DataPackage.PKG_TYPE_MOTION_EVENT;
	}

	@Override
	public void read(byte[] buffer) {
		if (buffer != null) {
			byte[] b = new byte[4];// read length
			try {
				// skip the 20-byte package header
				int offset = 20;
				System.arraycopy(buffer, offset, b, 0, b.length);
				int length = Utils.byteArrayToInt(b);
				offset += b.length;

				if (length > 0) {
					byte[] data = new byte[length];
					// read buffer data
					System.arraycopy(buffer, offset, data, 0, data.length);

					offset = 0;
					// read motion action
					System.arraycopy(data, offset, b, 0, b.length);
					mMotionAction = Utils.byteArrayToInt(b);
					offset += b.length;

					// read offset x
					System.arraycopy(data, offset, b, 0, b.length);
					mOffsetX = Utils.byteArrayToInt(b);
					offset += b.length;

					// read offset y
					System.arraycopy(data, offset, b, 0, b.length);
					mOffsetY = Utils.byteArrayToInt(b);
				}
			} catch (IndexOutOfBoundsException e) {
				Log.e("MotionEventPackage", "read", e);
			}
		}
	}

	public void setMotionEvent(int motionAction, int offsetX, int offsetY) {
		mMotionAction = motionAction;
		mOffsetX = offsetX;
		mOffsetY = offsetY;
	}

	@Override
	public byte[] write() {
		// first write content
		byte[] content = new byte[MOTION_EVENT_PACKAGE_DATA_SIZE];
		int offset = 0;

		// write motion data
		byte[] b = Utils.intToByteArray(mMotionAction);
		System.arraycopy(b, 0, content, offset, b.length);
		offset += b.length;

		if (mOffsetX != 0) {
			b = Utils.intToByteArray(mOffsetX);
			System.arraycopy(b, 0, content, offset, 4);
		}
		offset += 4;

		if (mOffsetY != 0) {
			b = Utils.intToByteArray(mOffsetY);
			System.arraycopy(b, 0, content, offset, 4);
		}

		// write buffer length after the 20-byte package header
		int length = content.length;
		byte[] sizeBytes = Utils.intToByteArray(length);
		byte[] buffer = new byte[20 + sizeBytes.length + length];

		offset = 20;
		System.arraycopy(sizeBytes, 0, buffer, offset, sizeBytes.length);
		offset += sizeBytes.length;

		// write buffer
		if (length > 0) {
			System.arraycopy(content, 0, buffer, offset, length);
		}

		return buffer;
	}
}
