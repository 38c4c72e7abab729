/*
 * Keeps the peer list under a lock on the list itself. add merges entries by socket address,
 * update refreshes an entry from an SdspClient, remove drops one by native key, and the lookups
 * scan the list linearly. getSyncObject exposes that lock so callers can hold it across size and
 * get(int).
 */
package net;

import android.util.Log;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SocketAddress;

import java.util.ArrayList;

/**
 * 本机已发现或连接 对端的信息维护
 *
 */
public class NetUserManager {

	/**
	 * Copied once when this class initializes, so enableDebug calls made after that don't change
	 * logging here.
	 */
	static final boolean DEBUG = NetManager.DEBUG;

	private ArrayList<NetUser> users = new ArrayList<NetUser>();

	NetUserManager() {

	}

	/**
	 * 负责输出打印
	 */
	private static void log(String msg) {
		if (DEBUG)
			Log.i("NetUserManager", msg);
	}

	/**
	 * @param user
	 *            一个对端 联络信息
	 * @return 增加结果 0 新增 1 更新
	 */
	public int add(NetUser user) {
		// For example, adding a user whose address is already listed refreshes the listed entry's
		// client from it and returns 1; the passed object is not stored.
		int stat = 0;
		synchronized (users) {
			for (NetUser item : users) {
				if (user.equals(item)) {
					item.updateNetUser(user);
					stat = 1;
					log("Replace!" + item.mName);
					break;
				}
			}
			if (stat == 0) {
				log("Add New!" + user.mName);
				users.add(user);
			}
		}
		return stat;
	}

	/**
	 * 清空列表
	 */
	public void clear() {
		synchronized (users) {
			users.clear();
		}
	}

	public NetUser get(int idx) {
		return users.get(idx);
	}

	public NetUser get(SdspClient client) {
		SocketAddress address = client.getAddress();
		if(address == null){
			return null;
		}
		synchronized (users) {
			if (client != null) {
				for (NetUser item : users) {
					if (item.equals(address))
						return item;
				}
			}
		}
		return null;
	}

	public NetUser get(String strIpAddr, int socketPort) {
		if (strIpAddr != null) {
			synchronized (users) {
				for (NetUser item : users) {
					if (item.equals(strIpAddr, socketPort))
						return item;
				}
			}
		}
		return null;
	}

	public String getName(int idx) {
		String str = null;
		synchronized (users) {
			// An index at or past the end yields null rather than an exception.
			if (idx < users.size()) {
				str = users.get(idx).mName;
			}
		}
		return str;
	}

	public Object getSyncObject() {
		return users;
	}

	public NetUser remove(int mKey, NetUserListener userListener) {
		NetUser user = null;
		synchronized (users) {
			// Key 0 marks no native handle, so it never matches any entry.
			if (mKey != 0)
				for (NetUser user1 : users) {
					if (user1.getKey()== mKey) {
						user = user1;
						break;
					}
				}
			if (user != null) {
				log("Remove! " + user.account + ":" + user.mName);
				users.remove(user);
				// The removed user's key is zeroed so it reads as no longer linked to a native
				// client.
				user.mKey = 0;
			}
		}
		return user;
	}

	public int size() {
		int sz = 0;
		synchronized (users) {
			sz = users.size();
		}
		return sz;
	}

	public NetUser update(SdspClient client) {
		log("update " + client.getName());
		NetUser user = null;
		synchronized (users) {
			if (client != null) {
				boolean flag = false;
				for (NetUser user1 : users) {
					if (user1.equals(client)) {
						flag = true;
						user = user1;
						break;
					}
				}
				// Returns null and changes nothing when no listed user has the client's address.
				if (flag)
					user.updateClient(client);
			}
		}
		return user;
	}

}
