/*
 * Maps a package type code to a new package of the matching subclass, with only its type set,
 * whose fields read can then fill. PKG_TYPE_NONE, PKG_TYPE_NUMBER and any unknown code give null,
 * so callers must check the result.
 */
package net;

/**
 * DataPackageFactory is used for generating different Package depending on the
 * package type.
 */
public class DataPackageFactory {
	public static DataPackage peekDataPackage(int type) {
		DataPackage pkg = null;
		switch (type) {
		case DataPackage.PKG_TYPE_BYTE_BUFFER:
			pkg = new ByteBufferPackage();
			break;
		case DataPackage.PKG_TYPE_KEY_EVENT:
			pkg = new KeyEventPackage();
			break;
		case DataPackage.PKG_TYPE_MOTION_EVENT:
			pkg = new MotionEventPackage();
			break;
		case DataPackage.PKG_TYPE_SENSOR_EVENT:
			pkg = new SensorEventPackage();
			break;
		case DataPackage.PKG_TYPE_FULL_MOTION_EVENT:
			pkg = new FullMotionEventPackage();
			break;
		case DataPackage.PKG_TYPE_STRING:
			pkg = new StringPackage();
			break;
		default:
			pkg = null;
		}
		return pkg;
	}
}
