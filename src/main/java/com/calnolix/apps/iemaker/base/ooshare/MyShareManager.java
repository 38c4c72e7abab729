/*
 * A singleton that finds nearby display devices over two multicast ShareManager channels and
 * pushes presentation state to them: pages, media URLs, pen strokes, laser points and audio
 * recorder events. getInstance stores the Context and Handler in static fields, and start must
 * then run to build the sharebox and viewer managers, the local media server on port 10020 and the
 * Wi-Fi locks; stop tears all of these down and clears the statics. Devices enter candidateDevices
 * through addCandidateDevice, which schedules a CandidateDeviceTask one second later. They reach
 * connectedDevices through addConnectedDevice, which needs a matching candidate, or through
 * addConnectedDeviceDirect. Most send methods build a JSON payload tagged with an action string
 * and pass the bytes to sendToSharedDevices, which reaches only connected devices whose share flag
 * is set. Local files are exposed by pointing the media server at the file's folder and sending an
 * http URL built from the local IP.
 */
package com.calnolix.apps.iemaker.base.ooshare;

import android.content.Context;
import android.graphics.PointF;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.data.AudioRecorderSendData;
import com.calnolix.apps.iemaker.base.data.PageSendData;
import com.calnolix.apps.iemaker.base.data.SendData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;
import com.calnolix.apps.iemaker.base.widget.SmartHub;
import com.jaldetec.library.http.MediaServer;
import com.jaldetec.oosa3.utility.OnDataReceiveListener;
import com.jaldetec.oosa3.utility.OnOnlineListChangedListener;
import com.jaldetec.oosa3.utility.RemoteDevice;
import com.jaldetec.oosa3.utility.ShareManager;

import java.io.File;
import java.util.ArrayList;

import net.ByteBufferPackage;
import net.DataPackage;
import net.DataPackageFactory;
import net.KeyEventPackage;
import net.StringPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sa3core.protocol.Data_SyncUserInfo;

/**
 * Only getInstance creates the single instance, held in sInstance; context and handler are static
 * and shared, while the device lists, managers and payload cache belong to that instance.
 */
public class MyShareManager {

	/**
	 * Replaced on every getInstance call and nulled by stop; start and accessShareboxInfo read it
	 * for the share alias and the Wi-Fi service.
	 */
	static Context mContext = null;
    /**
     * Posts the delayed tasks in addCandidateDevice and accessShareboxInfo, so those methods need
     * a handler set by getInstance.
     */
    static Handler mHandler = null;
	public static final String RECEIVER_NICK_NAME = "SmartHub";

	/**
	 * Multicast group for the sharebox manager; the viewer manager joins its own group and port in
	 * start.
	 */
	public static final String INCSTAGE_SHAREBOX_NET_MULTICAST_ADDRESS = "224.0.1.111";
	private final int maxConnections = 5;
	private ShareManager viewerShareManager;
	ShareManager shareBoxManager;
	/**
	 * Devices that may receive broadcasts; the list object also serves as the lock for adding to
	 * it and for the send loop in sendToSharedDevices.
	 */
	ArrayList<ConnectedDevice> connectedDevices;
	private boolean isStarted = false;
	private static MyShareManager sInstance = null;
	private MediaServer mediaServer = null;
	private WifiManager.MulticastLock multicastLock = null;
	private WifiManager.WifiLock wifiLock = null;
	/**
	 * Devices seen during discovery, matched by IP address; addCandidateDevice locks on this list,
	 * while the addConnected methods only read it under the connectedDevices lock.
	 */
	ArrayList<ConnectedDevice> candidateDevices;
	private int counter = 0;
	/**
	 * Last payload built by buildSlideImageData, buildVideoThumbData, buildWhiteboardData or
	 * sendPage; those builders reuse it while cachedPath (and, for thumb and whiteboard, the
	 * cached size) still match.
	 */
	private byte[] data = null;
	SmartHub smartHub = null;
	String openPackagePath = null;

	/**
	 * Built with this instance at construction and registered on the sharebox manager in start.
	 */
	private OnOnlineListChangedListener shareBoxListener = new ShareBoxOnlineListener(MyShareManager.this);

	/**
	 * Registered on the viewer manager in start.
	 */
	private OnOnlineListChangedListener viewerListener = new ViewerOnlineListener(MyShareManager.this);

	/**
	 * Key for the data cache; clearCache, sendAudioPlay and sendVideoPlay reset it to null so the
	 * next build cannot reuse a stale payload.
	 */
	String cachedPath = null;
	int cachedWidth = 0;
	int cachedHeight = 0;

	/**
	 * Registered only on the viewer manager, so incoming data arrives on the viewer channel alone.
	 */
	private OnDataReceiveListener dataReceiveListener = new ShareDataReceiver(MyShareManager.this);

	/**
	 * Both lists are created here, once per instance, so methods may use them without null checks;
	 * stop clears them but never nulls them.
	 */
	private MyShareManager() {
		connectedDevices = new ArrayList<ConnectedDevice>();
		candidateDevices = new ArrayList<ConnectedDevice>();
	}

    /**
     * isStarted makes repeat calls no-ops until stop. Each manager is built only when its field is
     * null, and stop nulls them both, so a start after stop rebuilds the managers and creates a
     * new media server.
     */
    public void start() {
        if(!isStarted) {
        	isStarted = true;

    		// One alias read from the current context is shared by both managers.
    		String localName = ShareUtil.getShareAlias(mContext);
            if(shareBoxManager == null) {
                shareBoxManager = new ShareManager(0);
                shareBoxManager.setMultiCastGroup(INCSTAGE_SHAREBOX_NET_MULTICAST_ADDRESS);
                shareBoxManager.setAlias(localName);
                shareBoxManager.setSVCID(new String("sharebox").getBytes());
                shareBoxManager.registerOnlineListChangedListener(shareBoxListener);
                shareBoxManager.start();
            }

    		if(viewerShareManager == null) {
    			viewerShareManager = new ShareManager(0);
    			// The viewer channel gets both a group and an explicit port.
    			viewerShareManager.setMultiCastGroup("224.0.1.106", 20136);
    			viewerShareManager.setSVCID("viewer".getBytes());
    			viewerShareManager.setAlias(localName);
    			viewerShareManager.registerOnlineListChangedListener(viewerListener);
    			viewerShareManager.registerOnDataReceiveListener(dataReceiveListener);
    			// a local media server
    			mediaServer = new MediaServer();
    			// This port matches the one written into every URL built by the send methods. The
    			// server starts here with no root; startMediaServer sets the folder later.
    			mediaServer.setPort(10020);
    			mediaServer.start();
    			viewerShareManager.start();
    		}

    		// The multicast lock keeps multicast packets arriving for discovery, and the Wi-Fi
    		// lock keeps the radio up while sharing; both are created fresh on each start.
    		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    		if(wm != null) {
    			multicastLock = wm.createMulticastLock("oosa3");
    			wifiLock = wm.createWifiLock("oosa3");
    			// A lock that already reports held is released once before acquire, and stop
    			// releases each lock only if it is held.
    			if(multicastLock.isHeld()) {
    				multicastLock.release();
    				Log.i("OOSA3", "mMulticastLock is held.");
    			}
    			multicastLock.acquire();
    			if(wifiLock.isHeld()) {
    				wifiLock.release();
    				Log.i("OOSA3", "mWifiLock is held.");
    			}
    			wifiLock.acquire();
    		}
        }
    }

    /**
     * The static context and handler are overwritten even when the instance already exists, so the
     * most recent caller's context is the one that start and the alias lookups use.
     */
    public static MyShareManager getInstance(Context ctx, Handler handler) {
    	mContext = ctx;
    	mHandler = handler;
		if(sInstance == null) {
			sInstance = new MyShareManager();
		}

		return sInstance;
    }

    /**
     * Stops both managers and the media server, clears both device lists and releases the held
     * locks. After this call no broadcast goes out, because isStarted is false.
     */
    public void stop() {
    	if(viewerShareManager != null) {
    		viewerShareManager.stop();
    	}

        if(shareBoxManager != null) {
            shareBoxManager.stop();
        }

    	if(connectedDevices != null) {
    		connectedDevices.clear();
    	}
    	if(candidateDevices != null) {
    		candidateDevices.clear();
    	}
    	if(mediaServer != null) {
    		mediaServer.stop();
    	}
		if(wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		if(multicastLock != null && multicastLock.isHeld()) {
			multicastLock.release();
		}

    	// Nulling the managers is what lets the next start rebuild them; mediaServer keeps its old
    	// reference until start replaces it.
    	viewerShareManager = null;
    	shareBoxManager = null;
    	isStarted = false;
    	mContext = null;
    	mHandler = null;
    }


    /*
      本地添加一个设备
     */
    boolean addCandidateDevice(RemoteDevice device) {
    	// The first device seen for an IP wins; a later device with the same IP returns false and
    	// schedules nothing.
    	synchronized(candidateDevices) {
        	int nCount = candidateDevices.size();
        	for(int i = 0; i < nCount; i++) {
        		if(candidateDevices.get(i).device.getSocketAddress().getIpAddress()
        				.equals(device.getSocketAddress().getIpAddress())) {
        			// 该设备之前已经存在
        			return false;
        		}
        	}
    	// The sharebox flag comes only from the device name containing "sharebox"; the new entry
    	// is added to the list before the one-second task is posted for it.
    	boolean bIsSharebox = device.getName().contains("sharebox");
    	// 添加新的Shareboxes
    	candidateDevices.add(new ConnectedDevice(device, bIsSharebox, true));
    	// 延迟一秒处理该设备
    	mHandler.postDelayed(new CandidateDeviceTask(this, device), 1000L);
    	}

    	// true means a new candidate was stored and its delayed task queued.
    	return true;
    }

    // 仅当地址在候选设备中时添加为已连接设备
    final boolean addConnectedDevice(RemoteDevice device, boolean bPhone) {
    	// Returns false only when the IP is already connected; it still returns true when the
    	// device is skipped for not being a candidate.
    	synchronized(connectedDevices) {
        	int nCount = connectedDevices.size();
        	for(int i = 0; i < nCount; i++) {
        		if(connectedDevices.get(i).device.getSocketAddress().getIpAddress()
        				.equals(device.getSocketAddress().getIpAddress())) {
        			// 该设备之前已经存在
        			return false;
        		}
        	}

    	boolean bIsSharebox = false;
    	// Here bIsSharebox means "the IP is among the candidates", found by the same IP
    	// comparison, not by a name check.
    	nCount = candidateDevices.size();
    	for (int i = 0; i < nCount; ++i) {
        	if(candidateDevices.get(i).device.getSocketAddress().getIpAddress()
    				.equals(device.getSocketAddress().getIpAddress())) {
    			bIsSharebox = true;
    			break;
    		}
    	}

    	if(bIsSharebox) {
    		ConnectedDevice d = new ConnectedDevice(device, bIsSharebox, false);
    		// The first connected device shares by default, and later ones share only when bPhone
    		// is set. Example: empty list, A arrives with bPhone false, so A shares; B arrives
    		// with bPhone false, so B does not; C arrives with bPhone true, so C shares.
    		if(connectedDevices.size() <= 0 || bPhone) {
    			d.setShare(true);
    		}
    		else {
    			d.setShare(false);
    		}
    		connectedDevices.add(d);
    	}

    	return true;
    	}
    }

    /*
    	直接添加一个已连接设备
     */
    boolean addConnectedDeviceDirect(RemoteDevice device) {
    	// Unlike addConnectedDevice, this adds any device with a new IP; the candidate lookup only
    	// sets the flag passed to ConnectedDevice, and the share flag is not set here.
    	synchronized(connectedDevices) {
        	int nCount = connectedDevices.size();
        	for(int i = 0; i < nCount; i++) {
        		if(connectedDevices.get(i).device.getSocketAddress().getIpAddress()
        				.equals(device.getSocketAddress().getIpAddress())) {
        			// 该设备之前已经存在
        			return false;
        		}
        	}

    	boolean bIsSharebox = false;
    	nCount = candidateDevices.size();
    	for (int i = 0; i < nCount; ++i) {
        	if(candidateDevices.get(i).device.getSocketAddress().getIpAddress()
    				.equals(device.getSocketAddress().getIpAddress())) {
    			bIsSharebox = true;
    			break;
    		}
    	}

		ConnectedDevice d = new ConnectedDevice(device, bIsSharebox, false);
		connectedDevices.add(d);

    	return true;
    	}
    }

	/**
	 * Returns the internal list itself, not a copy, so callers see and affect the same entries
	 * that the send loop walks.
	 */
	public ArrayList<ConnectedDevice> getConnectedDevice() {
		return connectedDevices;
	}

    /**
     * Goes straight to one device on the viewer channel, bypassing the share flag and the
     * isStarted check.
     */
    public void sendShareRequestToDevice(RemoteDevice rd) {
        JSONObject j = new JSONObject();
        try {
            j.put("sortid", "request");
            byte[] data = j.toString().getBytes();
            viewerShareManager.sendBuffer(rd, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Same request payload as sendShareRequestToDevice, but broadcast to every sharing device.
	 */
	public void sendShareRequest() {

		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "request");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void sendEndPen() {
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "endpen");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    /**
     * The size check skips building a payload when nothing is connected; sendToSharedDevices alone
     * would also send nothing.
     */
    public void sendSharePlayForward() {
        int nCount = connectedDevices.size();
        if(nCount > 0) {
            JSONObject j = new JSONObject();
            try {
                j.put("sortid", "shareplay_forward");
                byte[] data = j.toString().getBytes();
                sendToSharedDevices(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendSharePlayPlayPause() {
        int nCount = connectedDevices.size();
        if(nCount > 0) {
            JSONObject j = new JSONObject();
            try {
                j.put("sortid", "shareplay_playpause");
                byte[] data = j.toString().getBytes();
                sendToSharedDevices(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendSharePlayRewind() {
        int nCount = connectedDevices.size();
        if(nCount > 0) {
            JSONObject j = new JSONObject();
            try {
                j.put("sortid", "shareplay_rewind");
                byte[] data = j.toString().getBytes();
                sendToSharedDevices(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * A single point goes into a one-element array. Example payload:
	 * {"sortid":"handscale","handscale":1.5,"scalepoint":[{"relativex":0.2,"relativey":0.4}]}.
	 */
	public void sendZoom(float zom, float handx, float handy){
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "handscale");
			j.put("handscale", zom);

			JSONArray JsonArray = new JSONArray();
			JSONObject ps = new JSONObject();
			ps.put("relativex", handx);
			ps.put("relativey", handy);
			JsonArray.put(ps);

			j.put("scalepoint", JsonArray);
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each PointF becomes one object in order, so an empty list sends an empty "freepen" array and
	 * a null list throws before any JSON is sent.
	 */
	public void sendFreePen(ArrayList<PointF> list){
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "freepen");

			JSONArray JsonArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				JSONObject ps = new JSONObject();
				ps.put("relativex", (list.get(i)).x);
				ps.put("relativey", (list.get(i)).y);
				JsonArray.put(ps);
			}
			j.put("freepen", JsonArray);
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Repacks an ARGB int into RGBA order in a long. Example: color 0x80FF0000 gives alpha 0x80
	 * (the shift binds before the mask) and RGB 0xFF0000, so penColor = 0xFF0000 << 8 | 0x80 =
	 * 0xFF000080. The width is scaled: strikWidth 4 at scale 2 sends 8.
	 */
	public void sendStartPen(float strikWidth, int color, int index, float scale){
		long penColor = 0;

		int alpha = color >> 24 & 0xff;
		long htmlColor = color & 0xffffff;
		penColor |= (alpha & 0xff);
		penColor |= (htmlColor << 8);

		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "startpen");
			j.put("pencolor", penColor);
			j.put("penwidth", strikWidth*scale);
			j.put("penindex", index);
			j.toString();
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void sendPathClean(int index){
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "penclear");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendPathShowOrNot(int index, boolean isOn){

		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "penshow");
			j.put("penindex", index);
			if (isOn){
				j.put("penshow", "yes");
			} else {
				j.put("penshow", "nos");
			}
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Does nothing with no connected devices; otherwise it sends the built or cached payload to
	 * every sharing device.
	 */
	public void sendSlideImage(String path){
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			byte[] data = buildSlideImageData(path);
			if(data != null) {
				sendToSharedDevices(data);
			}
		}
	}

	/**
	 * Returns null for an empty path or a missing file. The cache check here compares only the
	 * path, not cachedWidth or cachedHeight, and width and height in the payload are always 0.
	 */
	private byte[] buildSlideImageData(String path) {
		byte[] ret = null;

		BaseUtils.outLog("getSlideImageSendData", path);
        if(!TextUtils.isEmpty(path)) {
    	    if(cachedPath != null && cachedPath.equals(path) && data != null) {
    	    	ret = data;
    	    }
    	    else {		
    		    File file = new File(path);
    		    if (file.exists()) {
    			    String ip = ShareUtil.getLocalIpAddress(true);
    			    startMediaServer(file.getParent());
    			    String url = "http://" + ip + ":" + 10020 + "/" + file.getName();
    			    JSONObject j = new JSONObject();
    			    try {
    				    j.put("sortid", "url");
    				    j.put("url", url);
    				    j.put("width", 0);
    				    j.put("height", 0);
    				    j.put("scale", 1);
    				    j.put("pageindex", 0);
    				    byte[] data = j.toString().getBytes();
    				    // The cache is updated only after a successful build, so a failed build
    				    // leaves the previous path and payload in place.
    				    cachedPath = path;
    				    this.data = data;
    				    ret = data;
    			    } catch (JSONException e1) {
    				    e1.printStackTrace();
    			    }
    		    }
    	    }
        }
		return ret;
	}

	/**
	 * Targets one device with the same cached payload but still needs at least one connected
	 * device, and ignores that device's share flag.
	 */
	public void sendSlideImageToDevice(RemoteDevice d, String path){
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			byte[] data = buildSlideImageData(path);
			if(data != null) {
				viewerShareManager.sendBuffer(d, data);
			}
		}
	}

	/**
	 * An http save path is used as is; a local path that exists is served through the media
	 * server; otherwise nothing is sent. The recorder data inside d gets the URL as its save path
	 * before fastjson serialises it.
	 */
	public void sendPlaybackAudioRecorderInSlidePage(AudioRecorderData data) {

		String url = null;

		AudioRecorderSendData d = new AudioRecorderSendData("play_audiorecorder", data);

		if (d.getmAudioRecorderData().getmSavePath() != null) {
			if (d.getmAudioRecorderData().getmSavePath().startsWith("http")) {
				url = d.getmAudioRecorderData().getmSavePath();
			} else {
				File file = new File(d.getmAudioRecorderData().getmSavePath());
				if (file.exists()) {
					String ip = ShareUtil.getLocalIpAddress(true);
					startMediaServer(file.getParent());
					url = "http://" + ip + ":" + 10020 + "/" + file.getName();
				}
			}
		}
		if (url != null) {
			d.getmAudioRecorderData().setmSavePath(url);
			byte[] sendData = JSON.toJSONString(d).getBytes();
			if (sendData != null) {
				sendToSharedDevices(sendData);
			}
		}

	}

	/**
	 * No connected-device check here; an empty list simply means the send loop does nothing.
	 */
	public void sendDeleteAudioRecorderInSLidePage(AudioRecorderData data){
		AudioRecorderSendData d = new AudioRecorderSendData("delete_audiorecorder", data);
		byte[] sendData = JSON.toJSONString(d).getBytes();
		if (sendData != null)
			sendToSharedDevices(sendData);
	}

	public void sendStopAudioRecorderPlay(AudioRecorderData data){
		AudioRecorderSendData d = new AudioRecorderSendData("stop_audiorecorder", data);
		byte[] sendData = JSON.toJSONString(d).getBytes();
		if (sendData != null)
			sendToSharedDevices(sendData);
	}

	/**
	 * A null owner is ignored and nothing is sent.
	 */
	public void sendAudioRecorderChangeColor(AudioRecorderOnwer rd){
		if (rd != null) {
			SendData d = new SendData("audiorecorder_change_color", rd);
			byte[] sendData = JSON.toJSONString(d).getBytes();
			if (sendData != null)
				sendToSharedDevices(sendData);
		}
	}

	/**
	 * The URL is forwarded unchanged and the media server is not involved.
	 */
	public void sendWebPlayUrl(String strUrl){
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			JSONObject j = new JSONObject();
			try {
				j.put("sortid", "webplay");
				j.put("url", strUrl);
				byte[] data = j.toString().getBytes();
				sendToSharedDevices(data);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}

	public void sendVideoPause(){
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "videopause");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void sendAudioPause(){
		BaseUtils.outLog("share", "sendAudioPause " );
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "audiopause");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	public void sendVideoStop(){
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "videostop");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	public void sendAudioStop(){
		BaseUtils.outLog("share", "sendAudioStop " );
		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "audiostop");
			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Accepts a page with no path, an existing local file or an http path; a local path is
	 * rewritten to a media-server URL. The original info.mPath, not the URL, becomes cachedPath,
	 * so a later buildSlideImageData for the same path reuses this page payload.
	 */
	public void sendPage(PageInfo info) {
		byte[] data = null;

		if (info != null) {
			if (info.mPath == null || new File(info.mPath).exists() || (info.mPath != null && info.mPath.startsWith("http"))) {
				PageSendData d = new PageSendData(info);
				if (d.getmPath() != null && !info.mPath.startsWith("http")) {
					File file = new File(info.mPath);
					startMediaServer(file.getParent());
					String ip = ShareUtil.getLocalIpAddress(true);
					String url = "http://" + ip + ":" + 10020 + "/" + file.getName();
					d.setmPath(url);
				}
				data = JSON.toJSONString(d).getBytes();
			}
			if(data != null) {
				cachedPath = info.mPath;
				this.data = data;
				sendToSharedDevices(data);
			}
		}
	}

    /*
      向设备同步用户信息
     */
    static void accessShareboxInfo(MyShareManager dsm, RemoteDevice rd) {

        // The sync message goes out only while the sharebox manager exists, but the follow-up task
        // is still posted.
        if(dsm.shareBoxManager != null) {
            String localName = ShareUtil.getShareAlias(mContext);
            // The PKG_TYPE_BYTE_BUFFER package requested here matches the ByteBufferPackage branch in
            // serializePackage.
            DataPackage pkg = DataPackageFactory.peekDataPackage(DataPackage.PKG_TYPE_BYTE_BUFFER);
            // The package is marked as a request, and its byte buffer carries a user-info record
            // built from the local share alias.
            pkg.setAction(DataPackage.ACTION_REQUEST);
            pkg.setByteBuffer(new Data_SyncUserInfo("", localName, null, null).toBytes());
            dsm.shareBoxManager.sendData(rd, serializePackage(pkg));
        }

        // SyncUserInfoTask runs one second later with the same manager and device, and needs
        // mHandler to be non-null.
        mHandler.postDelayed(new SyncUserInfoTask(dsm, rd), 1000L);

    }



	/**
	 * 序列化数据包
	 * @param p
	 */
	static byte[] serializePackage(DataPackage p) {
		// Each branch casts to the subclass that matches the type code, writes the body, then
		// writes the header into the same array. An unsupported type logs an error and returns
		// null, and a null body skips the header step.
		byte[] data = null;
		if(p.getType() == DataPackage.PKG_TYPE_KEY_EVENT) {
			data = ((KeyEventPackage)p).write();
			if(data != null) {
				p.writePkgHeader(data);
			}
		}
		else if(p.getType() == DataPackage.PKG_TYPE_STRING) {
			data = ((StringPackage)p).write();
			if(data != null) {
				p.writePkgHeader(data);
			}
		} else if(p.getType() == DataPackage.PKG_TYPE_BYTE_BUFFER) {
			data = ((ByteBufferPackage)p).write();
			if(data != null) {
				p.writePkgHeader(data);
			}
		} else {
			Log.e("ShareManager", "Not supported yet!! Ask ALEX MORGAN");
		}

		return data;
	}

    	/**
	 * 向对外展示设备(distribute screen)发送消息
	 * @param data
	 */
	private void sendToSharedDevices(byte[] data) {
		// Nothing is sent before start or after stop. Holding the connectedDevices lock keeps the
		// add methods from changing the list during the loop, and only entries with the share flag
		// set receive the bytes.
		if(isStarted) {
			synchronized(connectedDevices) {
			int nCount = connectedDevices.size();
			for(int i = 0; i < nCount; i++) {
				ConnectedDevice d = connectedDevices.get(i);
				if(d.getShare()) {
					viewerShareManager.sendBuffer(d.device, data);
				}
			}
			}
		}
	}

	/**
	 * Only the path is reset; the old payload stays in data, but every cache check needs a
	 * matching path, so it is not reused.
	 */
	public void clearCache() {
		cachedPath = null;
	}

	/**
	 * Returns the URL that was sent, or null when nothing is connected, the path is null or the
	 * local file is missing. cachedPath is cleared first so later slide, thumb or whiteboard
	 * builds start fresh.
	 */
	public String sendAudioPlay(String path, int to){
		String ret = null;
		BaseUtils.outLog("share", "sendAudioPlay " + path + " " + to);
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			cachedPath = null;
			String url = null;

			if (path != null) {
				if(path.startsWith("http")) {
					url = path;
				}
				else {
					File file = new File(path);
					if (file.exists()) {
						String ip = ShareUtil.getLocalIpAddress(true);
						startMediaServer(file.getParent());
						url = "http://" + ip + ":" + 10020 + "/" + file.getName();
					}
				}
			}
			if(url != null) {
				JSONObject j = new JSONObject();
				try {
					j.put("sortid", "audioplay");
					j.put("url", url);
					j.put("seekto", to);

					byte[] data = j.toString().getBytes();
					if(data != null) {
						sendToSharedDevices(data);
						ret = url;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Sends the same "audioplay" message as sendAudioPlay, but with the path forwarded unchanged,
	 * so the caller should pass the URL that sendAudioPlay returned.
	 */
	public void sendAudioSeek(String path, int to){
		BaseUtils.outLog("share", "sendAudioSeek " + path + " " + to);
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			JSONObject j = new JSONObject();
			try {
				j.put("sortid", "audioplay");
				j.put("url", path);
				j.put("seekto", to);

				byte[] data = j.toString().getBytes();
				if(data != null) {
					sendToSharedDevices(data);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

	}

	/**
	 * Logs after the attempt, even when building the payload failed.
	 */
	public void sendAudioPage(int width, int height) {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			byte[] data = buildAudioPageData(width, height);
			if(data != null) {
				sendToSharedDevices(data);
			}
			BaseUtils.outLog("share", "sendAudioPage");
		}
	}

	/**
	 * Static, and uncached unlike the other builders; scale is fixed at 1 and pageindex at 0.
	 */
	private static byte[] buildAudioPageData(int width, int height) {
		byte[] data = null;

		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "audiopage");
			j.put("width", width);
			j.put("height", height);
			j.put("scale", 1);
			j.put("pageindex", 0);
			data = j.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * With info, it sends the page tagged "back_slide", applying the same path rules as sendPage
	 * but leaving the cache alone; with null info, it sends a bare "shareplay_stop". Info with a
	 * missing local file sends nothing.
	 */
	public void sendSharePlayStop(PageInfo info) {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			byte[] data = null;
			if (info != null){
				if (info.mPath == null || new File(info.mPath).exists() || (info.mPath != null && info.mPath.startsWith("http"))) {

					PageSendData d = new PageSendData(info);
					d.setSortid("back_slide");

					if (d.getmPath() != null && !d.getmPath().startsWith("http")) {
						File file = new File(info.mPath);
						startMediaServer(file.getParent());
						String ip = ShareUtil.getLocalIpAddress(true);
						String url = "http://" + ip + ":" + 10020 + "/" + file.getName();
						d.setmPath(url);
					}

					data = JSON.toJSONString(d).getBytes();
				}
			} else{
				JSONObject j = new JSONObject();

				try {
					j.put("sortid", "shareplay_stop");
					data = j.toString().getBytes();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			if(data != null) {
				sendToSharedDevices(data);
			}
		}
	}


	/**
	 * When no device is connected, the hub is disabled right away; nothing here enables it again.
	 */
	public void setSmartHub(SmartHub hub) {
		this.smartHub = hub;
		if(connectedDevices == null || connectedDevices.size() <= 0) {
			if(smartHub != null) {
				smartHub.disable();
			}
		}
	}

	/**
	 * Stores the path only; nothing else in this class reads openPackagePath.
	 */
	public void setOpenPackage(String path) {
		openPackagePath = path;
	}

	/**
	 * A null or empty root is ignored. Otherwise the server is pointed at the folder and start is
	 * called again, which requires start() to have created the server first.
	 */
	private void startMediaServer(String root) {
		if(root != null && !root.equals("")) {
			if(mediaServer != null) {
				mediaServer.setRoot(root);
				mediaServer.start();
			}
		}
	}

	/**
	 * Mirrors sendAudioPlay with sortid "videoplay" and returns the URL sent, or null.
	 */
	public String sendVideoPlay(String path, int to) {
		String ret = null;

		int nCount = connectedDevices.size();
		if(nCount > 0) {
			cachedPath = null;
			String url = null;

			if (path != null) {
				if(path.startsWith("http")) {
					url = path;
				}
				else {
					File file = new File(path);
					if (file.exists()) {
						String ip = ShareUtil.getLocalIpAddress(true);
						startMediaServer(file.getParent());
						url = "http://" + ip + ":" + 10020 + "/" + file.getName();
					}
				}
			}
			if(url != null) {
				JSONObject j = new JSONObject();
				try {
					j.put("sortid", "videoplay");
					j.put("url", url);
					j.put("seekto", to);

					byte[] data = j.toString().getBytes();
					if(data != null) {
						sendToSharedDevices(data);
						ret = url;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}

		return ret;
	}

	/**
	 * Path and position are forwarded unchanged under the same "videoplay" tag that sendVideoPlay
	 * uses.
	 */
	public void sendVideoSeek(String path, int to) {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			JSONObject j = new JSONObject();
			try {
				j.put("sortid", "videoplay");
				j.put("url", path);
				j.put("seekto", to);
				byte[] data = j.toString().getBytes();

				if(data != null) {
					sendToSharedDevices(data);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	public void sendVideoThumb(String path, int w, int h) {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			byte[] data = buildVideoThumbData(path, w, h);
			if(data != null) {
				sendToSharedDevices(data);
			}
		}
	}

	/**
	 * The cache key is path plus size, so the same path at 640x480 and then 800x600 rebuilds the
	 * payload. A null or missing path still produces a payload, only without "url", and that
	 * payload is cached under the given path.
	 */
	private byte[] buildVideoThumbData(String path, int w, int h) {

		byte[] ret = null;

	    if(cachedPath != null && path != null && cachedPath.equals(path) && data != null && cachedWidth == w && cachedHeight == h) {
	    	ret = data;
	    } else {
		    String url = null;

		    if (path != null){
			    if(path != null && new File(path).exists()) {
				    File file = new File(path);
				    String ip = ShareUtil.getLocalIpAddress(true);
				    startMediaServer(file.getParent());
				    url = "http://" + ip + ":" + 10020 + "/" + file.getName();
			    }
		    }
	
			    JSONObject j = new JSONObject();
			    try {
				    j.put("sortid", "videothumb");
				    if(url != null) {
					    j.put("url", url);
				    }
				    j.put("width", w);
				    j.put("height", h);
				    j.put("scale", 1);
				    j.put("pageindex", 0);
				    byte[] data = j.toString().getBytes();
				    ret = data;
				    // cache data and path
				    cachedPath = path;
				    cachedWidth = w;
				    cachedHeight = h;
				    this.data = data;
			    } catch (JSONException e) {
				    e.printStackTrace();
			    }
	    }
		return ret;
	}


	public void sendWhiteboard(String path, int w, int h) {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			byte[] data = buildWhiteboardData(path, w, h);
			if(data != null) {
				sendToSharedDevices(data);
			}
		}
	}

	/**
	 * Same cache and URL rules as buildVideoThumbData; only the tag differs: "whiteboard".
	 */
	private byte[] buildWhiteboardData(String path, int w, int h) {

		byte[] ret = null;

		if(cachedPath != null && path != null && cachedPath.equals(path) && data != null && cachedWidth == w && cachedHeight == h) {
			ret = data;
		} else {
			String url = null;

			if (path != null){
				if(path != null && new File(path).exists()) {
					File file = new File(path);
					String ip = ShareUtil.getLocalIpAddress(true);
					startMediaServer(file.getParent());
					url = "http://" + ip + ":" + 10020 + "/" + file.getName();
				}
			}

			JSONObject j = new JSONObject();
			try {
				j.put("sortid", "whiteboard");
				if(url != null) {
					j.put("url", url);
				}
				j.put("width", w);
				j.put("height", h);
				j.put("scale", 1);
				j.put("pageindex", 0);
				byte[] data = j.toString().getBytes();
				ret = data;
				// cache data and path
				cachedPath = path;
				cachedWidth = w;
				cachedHeight = h;
				this.data = data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}


	/**
	 * Here the path itself becomes the server root, so url_root has no file name and receivers
	 * resolve files under it. course_key always carries the local path, and a missing path still
	 * sends the message without url_root.
	 */
	public void shareLocalCourse(String path) {
		String url = null;

		if (path != null){
			if(path != null && new File(path).exists()) {
				String ip = ShareUtil.getLocalIpAddress(true);
				startMediaServer(path);
				url = "http://" + ip + ":" + 10020;
			}
		}

		JSONObject j = new JSONObject();
		try {
			j.put("sortid", "localCourseShare");
			if(url != null) {
				j.put("url_root", url);
			}

			j.put("course_key", path);

			byte[] data = j.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One point per message, sent whether hidden or not; "show" tells receivers whether to display
	 * it.
	 */
	public void sendLaserInfo(float x, float y, boolean bHide) {
		JSONObject josn = new JSONObject();
		try {
			josn.put("sortid", "laser");
			JSONArray arry = new JSONArray();
			JSONObject ps = new JSONObject();
			ps.put("relativex", x);
			ps.put("relativey", y);
			arry.put(ps);
			josn.put("laser", arry);
			if(bHide) {
				josn.put("show", "no");
			}
			else {
				josn.put("show", "yes");
			}
			byte[] data = josn.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The volume commands carry no level, only the action.
	 */
	public void sendVolumeUp() {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			JSONObject josn = new JSONObject();
			try {
				josn.put("sortid", "volumeup");
				byte[] data = josn.toString().getBytes();
				sendToSharedDevices(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendVolumeDown() {
		int nCount = connectedDevices.size();
		if(nCount > 0) {
			JSONObject josn = new JSONObject();
			try {
				josn.put("sortid", "volumedown");
				byte[] data = josn.toString().getBytes();
				sendToSharedDevices(data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * No connected-device check; the loop in sendToSharedDevices decides who receives the message.
	 */
	public void sendExitShareMode(){

		JSONObject josn = new JSONObject();
		try {
			josn.put("sortid", "quit");
			byte[] data = josn.toString().getBytes();
			sendToSharedDevices(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Add, move and state-change events share one pattern: wrap the data with its action name and
	 * serialise it with fastjson.
	 */
	public void sendAddAudioRecorderToSlidePage(AudioRecorderData data) {

		AudioRecorderSendData d = new AudioRecorderSendData("add_new_audiorecorder", data);
		byte[] sendData = JSON.toJSONString(d).getBytes();
		if (sendData != null)
			sendToSharedDevices(sendData);
	}

	public void sendMoveAudioRecorderInSlidePage(AudioRecorderData data){
		AudioRecorderSendData d = new AudioRecorderSendData("move_audiorecorder", data);
		byte[] sendData = JSON.toJSONString(d).getBytes();
		if (sendData != null)
			sendToSharedDevices(sendData);
	}

	public void sendAudioRecorderChangeState(AudioRecorderData data){

		AudioRecorderSendData d = new AudioRecorderSendData("audiorecorder_change_state", data);
		byte[] sendData = JSON.toJSONString(d).getBytes();
		if (sendData != null)
			sendToSharedDevices(sendData);
	}

	/**
	 * Returns the first entry whose share flag is set, or null; the walk does not take the
	 * connectedDevices lock.
	 */
	public ConnectedDevice getSharedDevices(){

		if (connectedDevices != null && connectedDevices.size() > 0) {
			for (int i = 0; i < connectedDevices.size(); i++) {
				if (connectedDevices.get(i).bShare)
					return connectedDevices.get(i);
			}
		}
		return null;
	}

	/**
	 * doInBackground zips on a worker thread, and onPostExecute passes the zip path or null to the
	 * listener. sourceFolder and finishListener must be set before execute.
	 */
	private static final class ZipAudioFolderTask extends AsyncTask {

		public interface ZipFinishListener {
			void onZipFinish(String zipPath);
		}

		File sourceFolder;
		ZipFinishListener finishListener;

		@Override
		protected final Object doInBackground(Object... params) {
			return zipAudioFolder();
		}

		@Override
		protected final void onPostExecute(Object result) {
			String str = (String) result;
			super.onPostExecute(str);
			if(finishListener != null) {
				finishListener.onZipFinish(str);
			}
		}

		/**
		 * The archive "audio.zip" is written beside the source folder, replacing any existing
		 * file. A false result from BaseUtils.zip or any exception yields null.
		 */
		private String zipAudioFolder() {
			File zip = new File(sourceFolder.getParent(), "audio.zip");
			if(zip.exists()) {
				zip.delete();
			}
			try {
				boolean bRet = BaseUtils.zip(sourceFolder, zip);
				if(bRet == true) {
					return zip.getPath();
				}
			} catch(Exception e) {
				// 压缩失败
			}

			return null;
		}
	}
}
