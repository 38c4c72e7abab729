package net;

import android.os.Message;
import android.util.Log;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SdspClientInterface;

/**
 * 网络数据的 处理回调，转发给 NetHandler，由其对用户列表进行操作
 **/
public class NetUserCallback extends SdspClientInterface {

	NetHandler netHandler;

	public NetUserCallback(final NetHandler netHandler) {
		this.netHandler = netHandler;
	}

	// This method is call from other thread
	@Override
	public int onConnect(SdspClient client) {
		// Runs on an SDSP thread; posting moves the work onto netHandler's looper. Codes 257, 258
		// and 259 must match those NetHandler handles.
		if (NetManager.DEBUG)
			Log.i("NetManager", "SDSP onConnect: " + client.getName());
		// 257: connect
		Message msg = netHandler.obtainMessage(257,
				client);
		netHandler.sendMessage(msg);
		return 0;
	}

	// This method is call from other thread
	@Override
	public void onDisconnect(SdspClient client) {
		// Only the native key travels, in arg2 with arg1 0, so the handler must find the user by
		// key.
		if (NetManager.DEBUG)
			Log.i("NetManager", "SDSP onDisconnect: " + client.getNative());
		// 259: disconnect
		Message msg = netHandler.obtainMessage(
				259, 0, client.getNative());
		netHandler.sendMessage(msg);

		super.onDisconnect(client);
	}

	// This method is call from other thread
	@Override
	public void onUpdate(SdspClient client) {
		if (NetManager.DEBUG)
			Log.i("NetManager", "SDSP onUpdate: " + client.getName());
		// 258: update
		Message msg = netHandler.obtainMessage(258,
				client);
		netHandler.sendMessage(msg);
	}

}
