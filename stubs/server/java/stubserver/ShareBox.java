/*
 * Stand-in for the share box ("SmartHub"), a device that can't be had: a plain peer on the SDSP
 * transport that joins the sharebox channel and the viewer channel under one name containing
 * "sharebox". On the sharebox channel it takes the SyncUserInfo buffer of a phone, then announces
 * itself again on the viewer channel and answers that phone there, so the phone takes it as
 * connected. On the viewer channel it keeps
 * each JSON message and fetches the URLs it names (url, mPath, a horn's mSavePath, url_root +
 * "/course_index.xml")
 * from the phone's media server, keeping the HTTP status of each.
 */
package stubserver;

import com.jaldetec.library.sdsp.SdspClient;
import com.jaldetec.library.sdsp.SdspClientInterface;
import com.jaldetec.library.sdsp.SdspManager;
import com.jaldetec.library.sdsp.SdspPacketInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ShareBox {
	static {
		System.loadLibrary("sdspv3_jni");
	}

	/** User names from the SyncUserInfo buffers received. */
	public final List<String> users = new CopyOnWriteArrayList<>();
	/** JSON messages received on the viewer channel, in order. */
	public final List<JSONObject> messages = new CopyOnWriteArrayList<>();
	/** HTTP status of each URL fetched (-1: not reachable). */
	public final Map<String, Integer> fetched = new ConcurrentHashMap<>();

	private final List<SdspClient> viewers = new CopyOnWriteArrayList<>();
	private final SdspManager sharebox, viewer;
	// the callbacks are kept here, as the transport holds only their handles
	private final Object[] callbacks;

	public ShareBox(String name) {
		SdspPacketInterface onUserInfo = new SdspPacketInterface() {
			@Override
			public void onReceive(SdspClient client, byte[] packet) {
				userInfo(client, packet);
			}
		};
		SdspClientInterface viewerClients = new SdspClientInterface() {
			@Override
			public int onConnect(SdspClient client) {
				viewers.add(client);
				return 0;
			}

			@Override
			public void onDisconnect(SdspClient client) {
				viewers.removeIf(c -> c.getNative() == client.getNative());
			}
		};
		SdspPacketInterface onMessage = new SdspPacketInterface() {
			@Override
			public void onReceive(SdspClient client, byte[] packet) {
				message(packet);
			}
		};
		callbacks = new Object[] { onUserInfo, viewerClients, onMessage };
		sharebox = join("224.0.1.111", 20120, "sharebox", name, null, onUserInfo);
		viewer = join("224.0.1.106", 20136, "viewer", name, viewerClients, onMessage);
	}

	private static SdspManager join(String group, int port, String svc, String name, SdspClientInterface c,
			SdspPacketInterface p) {
		SdspManager m = SdspManager.createManager(SdspManager.SDSP_LAN_MODE);
		m.setClientCallback(c);
		m.setPacketCallback(p);
		m.setMultiCastGroup(group, port);
		m.setFriendName(name);
		m.setSVCID(svc.getBytes());
		m.start();
		return m;
	}

	public void stop() {
		sharebox.stop();
		viewer.stop();
	}

	/** The payload after the 20-byte package header and its length. */
	private static byte[] payload(byte[] packet) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet, 20, packet.length - 20));
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private void userInfo(SdspClient phone, byte[] packet) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload(packet)));
			in.readUTF();
			users.add(in.readUTF());
			// the box shows itself again on the viewer channel, now that it knows the phone's user,
			// and answers it there with a reply package
			viewer.sendSearchMessage();
			String ip = phone.getAddress().getIpAddress();
			JSONObject j = new JSONObject().put("sortid", "connected").put("user", users.get(users.size() - 1));
			byte[] body = j.toString().getBytes("UTF-8");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			int action = 0x77770004;
			out.writeInt(1);
			out.writeInt(0);
			out.writeInt(action);
			out.writeInt(0);
			out.writeInt(action);
			out.writeInt(body.length);
			out.write(body);
			for (SdspClient c : viewers) {
				if (c.getAddress().getIpAddress().equals(ip)) {
					viewer.sendData(bos.toByteArray(), c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void message(byte[] packet) {
		try {
			JSONObject j = new JSONObject(new String(payload(packet), "UTF-8"));
			JSONObject horn = j.optJSONObject("mAudioRecorderData");
			for (String key : new String[] { "url", "mPath", "url_root", "mSavePath" }) {
				String url = (key.equals("mSavePath") ? horn == null ? new JSONObject() : horn : j).optString(key, "");
				if (url.startsWith("http")) {
					fetch(key.equals("url_root") ? url + "/course_index.xml" : url);
				}
			}
			messages.add(j);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void fetch(String url) {
		int status = -1;
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			status = c.getResponseCode();
			if (status == 200) {
				try (InputStream in = c.getInputStream()) {
					while (in.read(new byte[8192]) >= 0) {
					}
				}
			}
		} catch (IOException e) {
			status = -1;
		}
		fetched.put(url, status);
	}

	/** The last message with this sortid, or null. */
	public JSONObject last(String sortid) {
		for (int i = messages.size() - 1; i >= 0; i--) {
			if (sortid.equals(messages.get(i).optString("sortid"))) return messages.get(i);
		}
		return null;
	}
}
