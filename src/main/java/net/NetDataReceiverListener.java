package net;

/**
 * a callback listener for received data and time-outs
 */
public interface NetDataReceiverListener {
	void run(int id, ByteBufferPackage bbp, NetUser fromUser);
	void onTimeOut(int timeFlag, int dataKey, int expectedBytes);
}
