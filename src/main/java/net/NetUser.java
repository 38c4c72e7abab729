/*
 * Holds one peer seen through SDSP. updateClient copies the name, UUID, SVCID, native key and
 * socket address from an SdspClient. The equals overloads compare only that socket address, which
 * NetUserManager uses to find duplicates; it uses the native key to remove peers.
 */
package net;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SocketAddress;

/**
 *
 * <p>记录与本地设备间 SDSP 联络信息</p>
 *
 */
public class NetUser {
	/**
	 * 账号信息
	 */
	String account = null;
	/**
	 * 账号的头像地址
	 */
	String mImagePath = null;
	/**
	 * 对端属性 包含UUID
	 */
	String uuid = null;
	/**
	 * 对端属性 包含 SVCID
	 */
	String svcId = null;
	/**
	 * 对端属性 包含 用户名称
	 */
	String mName = null;

	/**
	 * Native handle taken from the client; 0 means none or removed, and NetUserManager.remove
	 * never matches 0.
	 */
	public int mKey = 0;

	private SdspClient client = null;
	private SocketAddress address = null;

	public boolean mSelected = false;

	public boolean mLogOut = false;

	public NetUser() {
	}

	public NetUser(SdspClient client) {
		updateClient(client);
	}

	/**
	 * @param client
	 *            SDSP client
	 * @return 相同的客户判断
	 */
	public boolean equals(SdspClient client) {
		// These are overloads, not overrides of equals(Object); a user with no address equals
		// nothing, not even itself.
		if (client == null || address == null)
			return false;
		SocketAddress add = client.getAddress();
		if (add == null)
			return false;
		return address.equals(add);
	}
	public boolean equals(SocketAddress add) {
		if (add == null || address == null)
			return false;
		return address.equals(add);
	}
	/**
	 * True only when the port is equal and the IP string matches exactly.
	 */
	public boolean equals(String ipAddress, int portNo){
		if(ipAddress == null || address == null){
			return false;
		}
		if(address.getPort() == portNo && ipAddress.compareTo(address.getIpAddress()) == 0){
			return true;
		}
		return false;
	}
	/**
	 * 根据对端地址决定是否相同
	 *
	 * @param destUser
	 */
	public boolean equals(NetUser destUser) {
		if (destUser == null || address == null)
			return false;
		return address.equals(destUser.address);
	}

	/**
	 * 各种终端的标识符
	 *
	 * @return 记录账号信息
	 */
	public String getAccount() {
		return account;
	}

	public SdspClient getClient() {
		return client;
	}

	public String getImagePath() {
		return mImagePath;
	}

	public String getIpAddress(){
		if(address != null){
			return address.getIpAddress();
		}
		return null;
	}
	public int getKey() {
		return mKey;
	}

	/**
	 * @return 对端用户名称
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Returns 0 while no address has been set.
	 */
	public int getSocketPort(){
		if(address != null){
			return address.getPort();
		}
		return 0;
	}
	/**
	 * @return 对端特征 UUID
	 */
	public String getUUID() {
		return uuid;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Copies only the client reference; name, key and address keep their old values.
	 */
	public void setClient(NetUser netUser) {
		this.client = netUser.client;
	}

	public void setImagePath(String imagePath) {
		this.mImagePath = imagePath;
	}

	public void setName(String name) {
		this.mName = name;
	}
	public void updateNetUser(NetUser newUser){
		updateClient(newUser.client);
	}

	/**
	 * 更新对端间联络的 SDSP连接信息
	 */
	public void updateClient(SdspClient client) {
		// client must not be null; every field is overwritten from it, and the UUID and SVCID are
		// rebuilt as new Strings each time.
		this.client = client;
		mName = client.getName();
		uuid = new String(client.getUUID());
		svcId = new String(client.getSVCID());
		mKey = client.getNative();
		address = client.getAddress();
	}

}
