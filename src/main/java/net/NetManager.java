/*
 * Ties the native SDSP broadcast core to the app. The constructor builds the user list, the
 * receive and user callbacks, a multicast lock and a connectivity listener, but starts nothing.
 * refreshConnections posts the delayed start task if one is not already pending; once SDSP runs,
 * it instead refreshes interfaces and broadcasts a search. sendPackage serializes a DataPackage by
 * its type code and hands the bytes to SDSP. stop tears down SDSP and clears the user list, while
 * destroy ends the instance for good. sdspManager and sdspStarted are read and changed under
 * syncLock, and after destroy most public methods return early or yield null.
 */
package net;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.jaldetec.library.http.MediaServer;
import com.jaldetec.library.sdsp.SdspManager;

import net.connectivity.ConnectivityCenter;

/**
 * 网络通信总装置</br>
 * 由 本地广播，网络通信核心（SDSP），功能模块集合而成</p>
 * NetUserManager netUserManager 是其中的关键</p>
 * net list 指的是 SDSP 库所维护的用户列表</p>
 * user list 是由用户在SDSP 通信初步完成后，由用户直接来维护的列表。此中的函数，均由用户驱动进行
 *
 */
public class NetManager {

	/**
	 * 此device被其它机器搜寻或自己搜寻到时， device虚拟char 端口号。 端口号将不会变化
	 */
	public static final int FLAG_USE_STABLE_PORT = (1 << 31);
	/**
	 * Package-visible so NetUserCallback and NetUserManager can read it; NetUserManager copies it
	 * once when its own class initializes.
	 */
	static boolean DEBUG = false;
	static {
		// Tries the first native library and falls back to the second; if both fail only a warning
		// is printed, so the class itself still loads.
		try {
			System.loadLibrary("sdspv3_jni");
		} catch (UnsatisfiedLinkError e) {
			System.err.println("WARNING: Could not load so.");
			try {
				System.loadLibrary("sdspv3_sys_jni");
			} catch (UnsatisfiedLinkError e2) {
				System.err.println("WARNING: Could not load jni so in system, too.");
			}
		}
	}
	/**
	 * Log 开关
	 */
	public static void enableDebug(boolean newValue) {
		DEBUG = newValue;
	}
	/**
	 * 广播通信核心的管理对象，成功配置后与之后所有的操作息息相关
	 */
	SdspManager sdspManager = null;
	/**
	 * 锁作用 对象
	 */
	Object syncLock = null;
	/**
	 * 对广播核心 SDSP 所给出回调进行处理的对象
	 */
	NetUserCallback userCallback = null;
	/**
	 * 网络到达数据 包的 上层处理
	 */
	NetPackageCallback packageDispatcher = null;

	/**
	 * 用户列表
	 */
	NetUserManager userManager = null;

	/**
	 * 网络到达的外部数据 处理管理器
	 */
	NetDataReceiverManager dataReceiverManager = null;

	/**
	 * 这个device 对外HTTP 方式的推送
	 */
	private MediaServer mediaServer = null;

	/**
	 * 是否已经启动广播通信核心 SDSP
	 */
	boolean sdspStarted = false;

	/**
	 * 这个device在当前设备上唯一传输端口的复得管理
	 */
	PortStore resurrector = null;
	/**
	 * Android 上下文对象
	 */
	Context mContext = null;

	/**
	 * 网络连接检测工具
	 */
	private ConnectivityCenter connectivityCenter = null;

	/**
	 * 上层用户的 用户数据 处理函数
	 */
	NetHandler netHandler = null;

	/**
	 * 上层用户能够 Schedule 的处理函数
	 */
	Handler mainHandler = null;

	/**
	 * 本device所使用的 UDP 地址组
	 */
	String multicastAddress1 = null;
	/**
	 * Clamped in the constructor: any port outside 1024–65535 becomes 20120.
	 */
	int port1 = 0;
	String multicastAddress2 = null;
	int port2 = 0;

	/**
	 * 这个device的名称
	 */
	String mName = null;

	/**
	 * Set when a delayed start is posted, so repeated refreshConnections calls before SDSP runs
	 * post the task only once.
	 */
	boolean refreshPending = false;

	/**
	 * Set first by destroy; public methods check it so a destroyed instance returns early instead
	 * of touching released parts.
	 */
	private boolean mDestroyed = false;

	/**
	 * 上层用户通过构造函数设定。代表 设备特征
	 */
	String svcId;
	/**
	 * 上层用户通过构造函数设定
	 */
	String uid;

	/**
	 * Held from construction until destroy; Android filters out multicast packets for the app
	 * unless such a lock is held.
	 */
	private WifiManager.MulticastLock multicastLock = null;

	private NetUserListener userListener;

	/**
	 * Posted with a 900 ms delay by refreshConnections and removed again by destroy.
	 */
	private Runnable refreshTask = new NetStarter(this);

	public NetManager(Context context, int userFlag, String multicastAddress,
					  int port, String multicastAddress2, int port2, String name,
					  NetUserListener userListener, String remoteProjectPrefix,
					  NetPackageListener packageListener, String uid,
					  String svcId, String... skipClients) {
		this.mContext = context;
		// Bound to the main looper, so the delayed start task runs on the UI thread.
		mainHandler = new Handler(context.getMainLooper());

		this.svcId = svcId;
		this.mName = name;
		this.uid = uid;

		syncLock = new Object();

		// The flag is the sign bit: userFlag = FLAG_USE_STABLE_PORT | 3 creates a PortStore, while
		// userFlag = 3 leaves resurrector null and makes resetNetResurrection a no-op.
		if ((userFlag & FLAG_USE_STABLE_PORT) != 0) {
			if (DEBUG)
				Log.i("NetManager", "-- USE STABLE PORT");
			resurrector = new PortStore(context);
		} else
			resurrector = null;

		dataReceiverManager = new NetDataReceiverManager();
		userManager = new NetUserManager();
		this.userListener = userListener;
		// NetHandler applies user events to userManager, SDSP reaches it through NetUserCallback,
		// and incoming data goes through NetPackageCallback to the receivers and packageListener.
		netHandler = new NetHandler(userManager, userListener,
				remoteProjectPrefix, skipClients);
		userCallback = new NetUserCallback(netHandler);

		packageDispatcher = new NetPackageCallback(userManager,
				dataReceiverManager, packageListener);

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		multicastLock = wifi.createMulticastLock(getClass().getName());
		multicastLock.acquire();

		if (multicastAddress == null)
			multicastAddress = "224.0.0.0";
		this.multicastAddress1 = multicastAddress;

		// For example, port 80 or 70000 becomes 20120; the second multicast address gets no
		// default and may stay null.
		if (port < 1024 || port > 65535)
			port = 20120;
		if (port2 < 1024 || port2 > 65535)
			port2 = 20120;
		this.port1 = port;
		this.port2 = port2;

		this.multicastAddress2 = multicastAddress2;

		connectivityCenter = new ConnectivityCenter(context);
		connectivityCenter.registerListener(new ConnectivityReceiver(this));

		if (DEBUG) {
			Log.i("NetManager", "---------------------------------------------------");
			Log.i("NetManager", "-- [onet] Version: 38 | Release Date: 2013-07-01 --");
			Log.i("NetManager", "-- JOHN DOE                                      --");
			Log.i("NetManager", "---------------------------------------------------");
			Log.i("NetManager", "-- Name: " + this.mName);
			Log.i("NetManager", "-- SVCID: " + this.svcId);
			Log.i("NetManager", "-- UID: " + this.uid);
			Log.i("NetManager", "-- Multicast Address1: " + this.multicastAddress1);
			Log.i("NetManager", "-- Multicast Address2: " + this.multicastAddress2);
			if (remoteProjectPrefix != null)
				Log.i("NetManager", "-- Specified remote client name start with: " + remoteProjectPrefix);
			else
				Log.i("NetManager", "-- No remote client name specified!");
			Log.i("NetManager", "-- Skip following clients");
			for (String it : skipClients) {
				Log.i("NetManager", it);
			}
			Log.i("NetManager", "--------------------------");
		}
	}

	/**
	 * Sends packageName and action as a string package; returns false only when destroyed, and
	 * true even when the list is empty and nothing was sent.
	 */
	public boolean callActivity(int action, String packageName, NetUser netUser) {

		if (mDestroyed) {
			return false;
		}
		if (userManager.size() != 0) {
			DataPackage dataPackage = DataPackageFactory.peekDataPackage(DataPackage.PKG_TYPE_STRING);
			dataPackage.setString(packageName);
			dataPackage.setAction(action);

			if (DEBUG)
				Log.i("NetManager", "Call Activity:" + packageName);
			sendPackage(dataPackage, netUser);
		}

		return true;
	}

	public void createMediaServer() {
		// Creates the server lazily, at most once; getMediaServer returns null until this has been
		// called.
		if (!mDestroyed && mediaServer == null)
			mediaServer = new MediaServer();
	}

	public void destroy() {
		if (DEBUG) {
			Log.i("NetManager", "-- Destroy !");
		}
		// Marked destroyed and the pending start task removed before teardown, so a delayed start
		// cannot run against stopped parts.
		mDestroyed = true;
		mainHandler.removeCallbacks(refreshTask);
		connectivityCenter.destroy();
		// SDSP is stopped under syncLock, so a concurrent send or refresh never sees a
		// half-cleared sdspManager.
		synchronized (syncLock) {
			if (sdspManager != null) {
				sdspManager.stop();
				sdspManager = null;
				sdspStarted = false;
			}
		}
		if (mediaServer != null) {
			mediaServer.stop();
			mediaServer = null;
		}

		if (dataReceiverManager != null) {
			dataReceiverManager.destroy();
			dataReceiverManager = null;
		}
		if (multicastLock != null) {
			multicastLock.release();
			multicastLock = null;
		}
	}

	/**
	 * @return 本设备的网络连接感知者
	 */
	public ConnectivityCenter getConnectivityCenter() {
		return mDestroyed ? null : connectivityCenter;
	}

	public MediaServer getMediaServer() {
		return mDestroyed ? null : mediaServer;
	}

	public NetDataReceiverManager getNetDataReceiverManager() {
		return mDestroyed ? null : dataReceiverManager;
	}

	/**
	 * @return 本设备建立连接的对端
	 */
	public NetUserManager getUserManager() {
		return mDestroyed ? null : userManager;
	}

	/**
	 * 如果底层广播部件没有启动，就延时启动；否则刷新网络接口并发送搜索消息。
	 */
	public void refreshConnections() {
		if (mDestroyed)
			return;
		// The started check and the SDSP calls share one lock, so stop cannot null sdspManager
		// between them.
		synchronized (syncLock) {
			if (!sdspStarted) {
				if (!refreshPending) {
					refreshPending = true;
					if (DEBUG)
						Log.i("NetManager", "-- Prepare to open net work!");
					mainHandler.postDelayed(refreshTask,
							900);
				} else {
					if (DEBUG)
						Log.i("NetManager", "-- It is opening net work!");
				}
				return;
			}

			if (DEBUG)
				Log.i("NetManager", "-- Refresh the interface!");
			sdspManager.refreshInterface();
			sdspManager.sendSearchMessage();
		}
	}

	/**
	 * 重置记录端口号的列表
	 */
	public void resetNetResurrection() {
		// Without the stable-port flag there is no PortStore and nothing is cleared.
		if (mDestroyed || resurrector == null)
			return;
		resurrector.clearPort(mName, uid, svcId);
	}

	/**
	 * 数据发送至 对端
	 *
	 * @param netUser
	 *            数据发送目标端
	 */
	public void sendPackage(DataPackage dataPackage, NetUser netUser) {
		if (mDestroyed) {
			return;
		}
		if (dataPackage == null || netUser == null) {
			return;
		}
		int dataPackageType = dataPackage.getType();
		byte[] data = null;
		boolean udpCommunicate = false;
		// Type codes match the package constructors, e.g. SensorEventPackage sets 5 and
		// StringPackage 2; each package writes its block and then its header into the same array.
		if (dataPackageType == 2) { // string
			data = ((StringPackage) dataPackage).write();
			if (data != null) {
				((StringPackage) dataPackage).writePkgHeader(data);
			}
		} else if (dataPackageType == 1) { // byte buffer
			data = ((ByteBufferPackage) dataPackage).write();

			if (data != null) {
				((ByteBufferPackage) dataPackage).writePkgHeader(data);
			}
			// Only byte-buffer packages use the three-argument sendData with true; every other
			// type uses the two-argument form.
			udpCommunicate = true;

		} else if (dataPackageType == 3) { // key event
			data = ((KeyEventPackage) dataPackage).write();
			if (data != null) {
				((KeyEventPackage) dataPackage).writePkgHeader(data);
			}
		} else if (dataPackageType == 4) { // motion event
			data = ((MotionEventPackage) dataPackage).write();
			if (data != null) {
				((MotionEventPackage) dataPackage).writePkgHeader(data);
			}
		} else if (dataPackageType == 5) { // sensor event
			data = ((SensorEventPackage) dataPackage).write();
			if (data != null) {
				((SensorEventPackage) dataPackage).writePkgHeader(data);
			}
		} else if (dataPackageType == 6) { // full motion event
			data = ((FullMotionEventPackage) dataPackage).write();
			if (data != null) {
				((FullMotionEventPackage) dataPackage).writePkgHeader(data);
			}
		} else {
			Log.w("NetManager",
					"-- Unsupported package type!! Contact with JOHN DOE!");
			data = null;
		}
		if (data != null) {
			synchronized (syncLock) {
				// If SDSP is not started, the serialized data is dropped without notice.
				if (sdspStarted) {
					if (udpCommunicate)
						sdspManager.sendData(data, netUser.getClient(), true);
					else {
						sdspManager.sendData(data, netUser.getClient());
					}
				}
			}
		}
	}

	/**
	 * 修改本机的 SDSP name 之后，用户得到这个名称
	 */
	public void setNickName(String name) {
		if (mDestroyed) {
			return;
		}
		String nName;
		synchronized (syncLock) {
			this.mName = name;
			// A null name is stored as null, but Build.MODEL is announced instead; the name is
			// rebroadcast by a search message only while SDSP runs.
			if (name == null)
				nName = Build.MODEL;
			else
				nName = name;

			if (sdspStarted) {
				sdspManager.setFriendName(nName);
				sdspManager.sendSearchMessage();
			}
		}
	}

	/**
	 * Unlike destroy, this leaves mDestroyed false, so refreshConnections still acts afterwards;
	 * listeners get onClear because every peer is dropped from the list.
	 */
	final void stop() {
		if (mDestroyed) {
			if (DEBUG) {
				Log.i("NetManager", "-- Failed to stop because the component is destoryed.");
			}
			return;
		}
		synchronized (syncLock) {
			if (!sdspStarted) {
				if (DEBUG) {
					Log.i("NetManager", "-- Failed to stop because the sdsp has not been started.");
				}
				return;
			} else {
				sdspStarted = false;
				if (DEBUG) {
					Log.i("NetManager", "-- Real stop.");
				}
				sdspManager.stop();
				sdspManager = null;
				userManager.clear();
				if (userListener != null)
					userListener.onClear();
			}

		}
	}
}
