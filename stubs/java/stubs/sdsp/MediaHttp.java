/*
 * Stand-in for the native media server of libsdspv3_jni (com.jaldetec.library.http.MediaServer),
 * which is not in the tree: stubs/native/sdsp_jni.c hands its native methods here. A JDK
 * HttpServer on the set port (all addresses, as a phone's server) answers GET /<path> with the file
 * under the root folder, or the file a virtual path maps to, or a folder's listing when listing
 * is enabled. start() starts it, or moves a running one to a newly set port; a new root applies
 * at once.
 */
package stubs.sdsp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaHttp {
	private static final AtomicInteger next = new AtomicInteger(1);
	private static final Map<Integer, MediaHttp> servers = new ConcurrentHashMap<>();

	private volatile String root;
	private int port;
	private volatile boolean listing;
	private HttpServer http;
	private final Map<String, String> vmap = new ConcurrentHashMap<>();

	private static MediaHttp get(int s) {
		return servers.get(s);
	}

	public static int native_creator(Object self) {
		int h = next.getAndIncrement();
		servers.put(h, new MediaHttp());
		return h;
	}

	public static void native_destructor(Object self, int s) {
		nativeStop(self, s);
		servers.remove(s);
	}

	public static void nativeSetRoot(Object self, int s, String root) {
		get(s).root = root;
	}

	public static void nativeSetPort(Object self, int s, int port) {
		get(s).port = port;
	}

	public static synchronized void nativeStart(Object self, int s) {
		MediaHttp m = get(s);
		if (m.http != null && m.http.getAddress().getPort() == m.port) {
			return; // running: a new root applies from the next request on
		}
		nativeStop(self, s);
		try {
			m.http = HttpServer.create(new InetSocketAddress(m.port), 0);
			m.http.createContext("/", m::serve);
			m.http.start();
		} catch (IOException e) {
			e.printStackTrace();
			m.http = null;
		}
	}

	public static synchronized void nativeStop(Object self, int s) {
		MediaHttp m = get(s);
		if (m != null && m.http != null) {
			m.http.stop(0);
			m.http = null;
		}
	}

	public static void nativeAddVirtualFileMap(Object self, int s, String vpath, String path) {
		get(s).vmap.put(vpath, path);
	}

	public static void nativeRmVirtualFileMap(Object self, int s, String vpath) {
		get(s).vmap.remove(vpath);
	}

	public static void nativeRmAllVirtualFileMap(Object self, int s) {
		get(s).vmap.clear();
	}

	public static boolean nativeIsVPathExist(Object self, int s, String vpath) {
		return get(s).vmap.containsKey(vpath);
	}

	public static String nativeGetFilePathFromVPath(Object self, int s, String vpath) {
		return get(s).vmap.get(vpath);
	}

	public static String nativeGetFileVPathFromPath(Object self, int s, String path) {
		for (Map.Entry<String, String> e : get(s).vmap.entrySet()) {
			if (e.getValue().equals(path)) return e.getKey();
		}
		return null;
	}

	public static void nativeSetDirectoryList(Object self, int s, boolean enabled) {
		get(s).listing = enabled;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
		String mapped = vmap.get(path);
		if (mapped == null) mapped = vmap.get(path.substring(1));
		File f = mapped != null ? new File(mapped) : root == null ? null : new File(root, path);
		byte[] body = null;
		if (f != null && f.getCanonicalPath().startsWith(new File(mapped != null ? mapped : root).getCanonicalPath())) {
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
			} else if (f.isDirectory() && listing) {
				StringBuilder sb = new StringBuilder();
				String[] names = f.list();
				for (String n : names) sb.append(n).append('\n');
				body = sb.toString().getBytes("UTF-8");
			}
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}
}
