package net;

/**
 *
 * <p>通信 数据 以SDSP的方式向用户返回 </p>
 *
 */
public interface NetPackageListener {

	/**
	 * 对端广播信息可以接受，由此告知用户
	 */
	public void onReceive(NetUser netUser, DataPackage dataPackage);
}
