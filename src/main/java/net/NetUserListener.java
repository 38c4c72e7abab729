package net;

/**
 * 此用户监听是针对 应用于场景 所设立 是否有其它终端 已访问到 已退出可访问列表 已连接 已断开
 *
 */
public interface NetUserListener {

	/**
	 * 用户接入时的回调
	 */
	public void onConnect(NetUser user, int size);

	/**
	 * 用户断开时的回调
	 */
	public void onDisconnect(NetUser netUser);

	/**
	 * 用户信息更新时的回调
	 */
	public void onUpdate(NetUser netUser);

	/**
	 * 用户列表全清
	 */
	public void onClear();

}
