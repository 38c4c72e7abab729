/*
 * Serializes a multi-pointer motion event. After 20 header bytes and a 4-byte content length, the
 * content holds source, action, flags and point count as int32 values, then x and y as floats and
 * an int32 id for each point. setMotionEvent fills the fields from one point or from arrays, write
 * encodes them, and read decodes the same layout into mPoints and mIds.
 */
package net;

import android.graphics.PointF;
import android.util.Log;

public class FullMotionEventPackage extends DataPackage {
	public int mSource;// event source
	public int mAction;// motion event action
	public int mFlags;
	/**
	 * Must not exceed the lengths of mPoints and mIds, since write indexes both up to this count.
	 */
	public int mPointNumber;// number of points
	public PointF [] mPoints;
	public int [] mIds;
	
	FullMotionEventPackage() {
		this.mType = DataPackage.PKG_TYPE_FULL_MOTION_EVENT;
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

					// Offsets from here on are relative to the content array, not the whole
					// buffer.
					offset = 0;
					// read source
					System.arraycopy(data, offset, b, 0, b.length);
					mSource = Utils.byteArrayToInt(b);
					offset += b.length;

					// read action
					System.arraycopy(data, offset, b, 0, b.length);
					mAction = Utils.byteArrayToInt(b);
					offset += b.length;

					// read flags
					System.arraycopy(data, offset, b, 0, b.length);
					mFlags = Utils.byteArrayToInt(b);
					offset += b.length;

					// read point number
					System.arraycopy(data, offset, b, 0, b.length);
					int pointNumber = Utils.byteArrayToInt(b);
					offset += b.length;
					// Each point takes 12 bytes, so the count is capped by what remains. E.g. a
					// 40-byte content leaves 24 bytes after the 16 fixed ones, allowing at most 2
					// points. The thrown exception lands in the catch below, so mSource, mAction
					// and mFlags stay updated while mPoints and mIds keep their old values.
					if (pointNumber < 0
							|| pointNumber > (data.length - offset) / (b.length * 3)) {
						throw new IndexOutOfBoundsException("point number " + pointNumber);
					}
					mPointNumber = pointNumber;

					mPoints = new PointF[mPointNumber];
					mIds = new int[mPointNumber];

					// read points info
					for (int i = 0; i < mPointNumber; ++i) {
						// read point's X
						System.arraycopy(data, offset, b, 0, b.length);
						float x = Utils.byteArrayToFloat(b);
						offset += b.length;

						// read point's Y
						System.arraycopy(data, offset, b, 0, b.length);
						float y = Utils.byteArrayToFloat(b);
						offset += b.length;

						mPoints[i] = new PointF(x, y);

						// read id
						System.arraycopy(data, offset, b, 0, b.length);
						mIds[i] = Utils.byteArrayToInt(b);
						offset += b.length;
					}
				}
			} catch (IndexOutOfBoundsException e) {
				Log.e("FullMotionEventPackage", "read", e);
			}
		}
	}
	
	public void setMotionEvent(int source, int actionCode, float x, float y){
		mSource = source;
		mAction = actionCode;
		mFlags = 0;
		// A single pointer always gets id 0 and no flags.
		mPointNumber = 1;
		mPoints = new PointF[1];
		mIds = new int[1];
		mPoints[0] = new PointF(x,y);
		mIds [0] = 0;
	}

	public void setMotionEvent(int source, int actionCode, int flags,
			PointF[] points, int[] ids) {
		// If either array is null nothing is changed; otherwise only the shorter array's length is
		// used.
		if (points == null || ids == null) {
			return;
		}

		int maxID = Math.min(points.length, ids.length);
		mSource = source;
		mAction = actionCode;
		mFlags = flags;
		mPointNumber = maxID;
		mPoints = new PointF[maxID];
		mIds = new int[maxID];

		for (int i = 0; i < maxID; i++) {
			// Copies into new PointF objects, so later changes to the caller's points do not reach
			// this package.
			mPoints[i] = new PointF(points[i].x, points[i].y);
			mIds[i] = ids[i];
		}
	}

	@Override
	public byte[] write() {
		// first write content
		byte[]content = new byte[4*4+(4+4+4)*mPointNumber];
		int offset = 0;
		
		//write motion data
		byte[]data = Utils.intToByteArray(mSource);	
		System.arraycopy(data, 0, content, offset, data.length);
		offset += data.length;
		
		data = Utils.intToByteArray(mAction);	
		System.arraycopy(data, 0, content, offset, data.length);
		offset += data.length;

		data = Utils.intToByteArray(mFlags);	
		System.arraycopy(data, 0, content, offset, data.length);
		offset += data.length;

		data = Utils.intToByteArray(mPointNumber);	
		System.arraycopy(data, 0, content, offset, data.length);
		offset += data.length;
		
		for (int i = 0; i < mPointNumber; i++) {
			data = Utils.floatToByteArray(mPoints[i].x);
			System.arraycopy(data, 0, content, offset, data.length);
			offset += data.length;

			data = Utils.floatToByteArray(mPoints[i].y);
			System.arraycopy(data, 0, content, offset, data.length);
			offset += data.length;

			data = Utils.intToByteArray(mIds[i]);
			System.arraycopy(data, 0, content, offset, data.length);
			offset += data.length;
		}
		
		//write buffer length after the 20-byte package header
		int length = content.length;
		byte[] sizeBytes = Utils.intToByteArray(length);
		// E.g. 2 points give 40 content bytes and a 20 + 4 + 40 = 64 byte result.
		byte[] buffer = new byte[20+sizeBytes.length+length];
		
		offset = 20;
		System.arraycopy(sizeBytes, 0, buffer, offset, sizeBytes.length);
		offset += sizeBytes.length;
		
		//write buffer
		if(length>0){
			System.arraycopy(content, 0, buffer, offset, length);
		}
		
		return buffer;
	}

}
