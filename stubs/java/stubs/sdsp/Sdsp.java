/*
 * Stand-in for the native SDSP transport (libsdspv3_jni), which is not in the tree: the Java side
 * that stubs/native/sdsp_jni.c hands each native method of com.jaldetec.library.sdsp.* to.
 * Handles are ints kept in one table. start() answers the port it listens on. Each started manager has a UDP socket on the address of the
 * setting "sdsp.address" (all addresses when unset) and one socket per joined group. The group's
 * address is that of the setting "sdsp.group" when set (e.g. loopback's broadcast address, so peers
 * on this machine find each other), else the code's own multicast group; its port is the code's.
 * A search is a HELLO sent to every joined group; whoever hears it answers the sender with a REPLY
 * and both take the other as a client (onConnect; a known client that announces itself again, as
 * after a name change, is an onUpdate).
 * Data goes by unicast to one client or to all; stop() says BYE, which the others see as
 * onDisconnect.
 */
package stubs.sdsp;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SdspClientInterface;
import com.jaldetec.library.sdsp.SdspPacketInterface;
import com.jaldetec.library.sdsp.SocketAddress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class Sdsp {
	private static final byte HELLO = 1, REPLY = 2, BYE = 3, DATA = 4, CHUNK = 5;
	private static final AtomicInteger next = new AtomicInteger(1);
	private static final Map<Integer, Object> handles = new ConcurrentHashMap<>();

	private static int put(Object o) {
		int h = next.getAndIncrement();
		handles.put(h, o);
		return h;
	}

	private static Manager mgr(int h) {
		return (Manager) handles.get(h);
	}

	/** A peer seen by one manager; its handle is the SdspClient's native handle. */
	static final class Peer {
		final Manager owner;
		final InetSocketAddress addr;
		String name = "";
		byte[] uuid = new byte[0], svcid = new byte[0];
		final int handle;
		final SdspClient client;

		Peer(Manager owner, InetSocketAddress addr) {
			this.owner = owner;
			this.addr = addr;
			this.handle = put(this);
			this.client = newInstance(SdspClient.class, handle);
		}
	}

	static final class Manager {
		String name = "";
		byte[] uuid = new byte[0], svcid = new byte[0];
		final List<InetSocketAddress> groups = new ArrayList<>();
		final List<DatagramSocket> sockets = new CopyOnWriteArrayList<>();
		final List<Peer> peers = new CopyOnWriteArrayList<>();
		DatagramSocket unicast;
		int clientIf, packetIf;
		boolean monitor;

		/** The port asked for at creation (a stable port), or 0 for any. */
		int port;

		/** Returns the port it listens on, or -1. */
		synchronized int start() {
			if (unicast != null) return unicast.getLocalPort();
			try {
				String a = System.getProperty("sdsp.address");
				unicast = new DatagramSocket(new InetSocketAddress(a == null ? null : InetAddress.getByName(a), port));
				unicast.setBroadcast(true);
				listen(unicast);
				for (InetSocketAddress g : groups) {
					MulticastSocket s = new MulticastSocket(null);
					s.setReuseAddress(true);
					s.bind(g);
					if (g.getAddress().isMulticastAddress()) s.joinGroup(g.getAddress());
					listen(s);
				}
				search();
				return unicast.getLocalPort();
			} catch (IOException e) {
				e.printStackTrace();
				stop();
				return -1;
			}
		}

		synchronized int stop() {
			if (unicast == null) return -1;
			for (Peer p : peers) send(p.addr, new byte[] { BYE });
			for (DatagramSocket s : sockets) s.close();
			sockets.clear();
			peers.clear();
			unicast = null;
			return 0;
		}

		private void listen(final DatagramSocket s) {
			sockets.add(s);
			Thread t = new Thread(() -> {
				byte[] buf = new byte[65536];
				while (!s.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						s.receive(p);
						receive((InetSocketAddress) p.getSocketAddress(), Arrays.copyOf(p.getData(), p.getLength()));
					} catch (Exception e) {
						if (!s.isClosed()) e.printStackTrace();
					}
				}
			}, "sdsp-" + s.getLocalPort());
			t.setDaemon(true);
			t.start();
		}

		byte[] hello(byte kind) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bos);
				out.writeByte(kind);
				out.writeUTF(name);
				out.writeShort(uuid.length);
				out.write(uuid);
				out.writeShort(svcid.length);
				out.write(svcid);
				return bos.toByteArray();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		int search() {
			if (unicast == null) return -1;
			for (InetSocketAddress g : groups) send(g, hello(HELLO));
			return 0;
		}

		int send(InetSocketAddress to, byte[] b) {
			DatagramSocket s = unicast;
			if (s == null) return -1;
			try {
				s.send(new DatagramPacket(b, b.length, to));
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}

		Peer find(InetSocketAddress a) {
			for (Peer p : peers) if (p.addr.equals(a)) return p;
			return null;
		}

		void receive(InetSocketAddress from, byte[] b) throws IOException {
			DatagramSocket u = unicast;
			// our own search, heard on a group
			if (u == null || from.getPort() == u.getLocalPort()
					&& (u.getLocalAddress().isAnyLocalAddress() || from.getAddress().equals(u.getLocalAddress()))) return;
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
			byte kind = in.readByte();
			Peer p = find(from);
			if (kind == HELLO || kind == REPLY) {
				String n = in.readUTF();
				byte[] id = new byte[in.readUnsignedShort()];
				in.readFully(id);
				byte[] svc = new byte[in.readUnsignedShort()];
				in.readFully(svc);
				if (kind == HELLO) send(from, hello(REPLY));
				boolean isNew = p == null;
				if (isNew) p = new Peer(this, from);
				p.name = n;
				p.uuid = id;
				p.svcid = svc;
				SdspClientInterface cb = (SdspClientInterface) handles.get(clientIf);
				if (isNew) {
					peers.add(p);
					if (cb != null) cb.onConnect(p.client);
				} else if (cb != null) {
					cb.onUpdate(p.client);
				}
			} else if (p != null && kind == BYE) {
				peers.remove(p);
				SdspClientInterface cb = (SdspClientInterface) handles.get(clientIf);
				if (cb != null) cb.onDisconnect(p.client);
			} else if (p != null && (kind == DATA || kind == CHUNK)) {
				String id = kind == CHUNK ? in.readUTF() : null;
				byte[] data = new byte[in.available()];
				in.readFully(data);
				SdspPacketInterface cb = (SdspPacketInterface) handles.get(packetIf);
				if (cb == null) return;
				if (kind == DATA) cb.onReceive(p.client, data);
				else cb.onChunkReceive(p.client, id, data);
			}
		}

		int sendData(byte[] head, byte[] data, int client) {
			byte[] b = Arrays.copyOf(head, head.length + data.length);
			System.arraycopy(data, 0, b, head.length, data.length);
			if (client != 0) {
				Object p = handles.get(client);
				return p instanceof Peer ? send(((Peer) p).addr, b) : -1;
			}
			int r = 0;
			for (Peer p : peers) r |= send(p.addr, b);
			return r;
		}
	}

	static <T> T newInstance(Class<T> c, int handle) {
		try {
			Constructor<T> k = c.getDeclaredConstructor(int.class);
			k.setAccessible(true);
			return k.newInstance(handle);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// ---- SdspClientInterface / SdspPacketInterface
	public static int Interface_native_creator(Object self) {
		return put(self);
	}

	public static void Interface_native_destructor(Object self, int h) {
		handles.remove(h);
	}

	// ---- SdspManager
	public static int SdspManager_native_creator(Object self, int mode) {
		Manager g = new Manager();
		// the mode word carries the stable port asked for (NetStarter), else LAN/WAN mode
		g.port = mode >= 1024 && mode <= 65535 ? mode : 0;
		return put(g);
	}

	public static void SdspManager_native_destructor(Object self, int m) {
		Manager g = mgr(m);
		if (g != null) g.stop();
		handles.remove(m);
	}

	public static int SdspManager_nativeStart(Object self, int m) {
		return mgr(m).start();
	}

	public static int SdspManager_nativeStop(Object self, int m) {
		return mgr(m).stop();
	}

	public static int SdspManager_nativeSetFriendName(Object self, int m, String name) {
		Manager g = mgr(m);
		g.name = name;
		// known clients learn the new name
		for (Peer p : g.peers) g.send(p.addr, g.hello(REPLY));
		return 0;
	}

	public static int SdspManager_nativeSendSearchMessage(Object self, int m) {
		return mgr(m).search();
	}

	public static int SdspManager_nativeJoinGroup(Object self, int m, String group, int port) {
		try {
			String mapped = System.getProperty("sdsp.group");
			mgr(m).groups.add(new InetSocketAddress(InetAddress.getByName(mapped != null ? mapped : group), port));
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static void SdspManager_nativeSetPacketCallback(Object self, int m, int h) {
		mgr(m).packetIf = h;
	}

	public static void SdspManager_nativeSetClientCallback(Object self, int m, int h) {
		mgr(m).clientIf = h;
	}

	public static void SdspManager_nativeRefreshInterface(Object self, int m) {
		mgr(m).search();
	}

	public static Object SdspManager_nativeGetClient1(Object self, int m, String ip) {
		for (Peer p : mgr(m).peers) if (p.addr.getAddress().getHostAddress().equals(ip)) return p.client;
		return null;
	}

	public static Object SdspManager_nativeGetClient2(Object self, int m, int address) {
		Object a = handles.get(address);
		Peer p = a instanceof InetSocketAddress ? mgr(m).find((InetSocketAddress) a) : null;
		return p == null ? null : p.client;
	}

	public static int SdspManager_nativeContactClient(Object self, int m, String ip, int port) {
		Manager g = mgr(m);
		return g.send(new InetSocketAddress(ip, port), g.hello(HELLO));
	}

	public static void SdspManager_nativeSetNetworkMonitor(Object self, int m, boolean enabled) {
		mgr(m).monitor = enabled;
	}

	public static int SdspManager_nativeSendData(Object self, int m, byte[] data, int client, boolean encrypt) {
		return mgr(m).sendData(new byte[] { DATA }, data, client);
	}

	public static int SdspManager_nativeSendChunkBuffer(Object self, int m, byte[] data, String id, int client, boolean encrypt) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeByte(CHUNK);
			out.writeUTF(id);
			return mgr(m).sendData(bos.toByteArray(), data, client);
		} catch (IOException e) {
			return -1;
		}
	}

	public static void SdspManager_nativesetUUID(Object self, int m, byte[] uuid) {
		mgr(m).uuid = uuid.clone();
	}

	public static void SdspManager_nativesetSVCID(Object self, int m, byte[] svcid) {
		mgr(m).svcid = svcid.clone();
	}

	public static void SdspManager_nativeDump(Object self, int m) {
		Manager g = mgr(m);
		System.out.println("sdsp " + g.name + " groups " + g.groups + " local " + (g.unicast == null ? null : g.unicast.getLocalSocketAddress()));
		for (Peer p : g.peers) System.out.println("  client " + p.handle + " " + p.name + " " + p.addr);
	}

	// ---- SdspClient
	private static Peer peer(int c) {
		return (Peer) handles.get(c);
	}

	public static byte[] SdspClient_nativeGetUUID(Object self, int c) {
		return peer(c).uuid;
	}

	public static String SdspClient_nativeGetName(Object self, int c) {
		return peer(c).name;
	}

	public static Object SdspClient_nativeGetAddress(Object self, int c) {
		return newInstance(SocketAddress.class, put(peer(c).addr));
	}

	public static boolean SdspClient_nativeCompareClient(Object self, int c, int other) {
		Object a = handles.get(c), b = handles.get(other);
		return a instanceof Peer && b instanceof Peer && ((Peer) a).addr.equals(((Peer) b).addr);
	}

	public static byte[] SdspClient_nativeGetSVCID(Object self, int c) {
		return peer(c).svcid;
	}

	// ---- SocketAddress
	public static int SocketAddress_nativeGetPort(Object self, int a) {
		return ((InetSocketAddress) handles.get(a)).getPort();
	}

	public static String SocketAddress_nativeGetIpAddress(Object self, int a) {
		return ((InetSocketAddress) handles.get(a)).getAddress().getHostAddress();
	}

	public static boolean SocketAddress_nativeCompare(Object self, int a, int other) {
		Object x = handles.get(a);
		return x != null && x.equals(handles.get(other));
	}

	public static void SocketAddress_native_destructor(Object self, int a) {
		handles.remove(a);
	}
}
