package net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.jaldetec.library.sdsp.SdspClient;

/**
 * Runs the SDSP user events posted by NetUserCallback on the main thread: 257 connect and 258
 * update (obj is the SdspClient), 259 disconnect (arg2 is the native key). Peers whose name does
 * not start with the remote project prefix, or whose name is in the skip list, are left out of
 * the user list.
 */
final class NetHandler extends Handler {
	private NetUserManager userManager;
	private NetUserListener userListener;
	private String prefix;
	private String[] skipClients;

	NetHandler(NetUserManager userManager, NetUserListener userListener,
			String prefix, String[] skipClients) {
		super(Looper.getMainLooper());
		this.userManager = userManager;
		this.userListener = userListener;
		this.prefix = prefix;
		this.skipClients = skipClients;
	}

	private boolean accept(String name) {
		if (name == null) {
			return false;
		}
		if (prefix != null && !name.startsWith(prefix)) {
			return false;
		}
		if (skipClients != null) {
			for (String skip : skipClients) {
				if (name.equals(skip)) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 257: {
			SdspClient client = (SdspClient) msg.obj;
			if (!accept(client.getName())) {
				if (NetManager.DEBUG)
					Log.i("NetManager", "Skip client: " + client.getName());
				return;
			}
			NetUser user = new NetUser(client);
			if (userManager.add(user) == 0) {
				if (userListener != null)
					userListener.onConnect(user, userManager.size());
			} else {
				NetUser known = userManager.get(client);
				if (userListener != null && known != null)
					userListener.onUpdate(known);
			}
			break;
		}
		case 258: {
			SdspClient client = (SdspClient) msg.obj;
			NetUser user = userManager.update(client);
			if (user != null && userListener != null)
				userListener.onUpdate(user);
			break;
		}
		case 259: {
			NetUser user = userManager.remove(msg.arg2, userListener);
			if (user != null && userListener != null)
				userListener.onDisconnect(user);
			break;
		}
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
