package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.ooshare.ShareUtil;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.widget.SmartHub;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShareBox;

/** The share box: found and picked, pages mirrored to it, lessons share-played on it; the net peer manager. */
public class ShareBoxTest extends AppTestBase {

    private ShareBox box;
    private MyShareManager share;

    @After
    public void stopAll() {
        if (share != null) share.stop();
        if (box != null) box.stop();
    }

    /** As the slide screen does: the SmartHub button gets the share manager, which starts; the box is then picked in its dialog. */
    private SmartHub pickBox(Activity host, AtomicReference<ConnectedDevice> chosen) {
        box = new ShareBox("Hall sharebox_01");
        share = MyShareManager.getInstance(host, new Handler(Looper.getMainLooper()));
        SmartHub hub = new SmartHub(host);
        hub.setChoiceCallback((h, device) -> chosen.set(device));
        share.setSmartHub(hub);
        hub.setShareManager(share);
        share.start();
        assertFalse(hub.isEnabled());
        // a second after the box was found the phone tells it who it is
        waitFor(() -> passTime(100) && !box.users.isEmpty() && hub.isEnabled());
        hub.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 400, 400);
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("Hall sharebox", row.getText().toString());
        list.performItemClick(row, 0, 0);
        dialog.findViewById(R.id.positive_btn).performClick();
        return hub;
    }

    static boolean passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    private JSONObject arrived(String sortid) {
        waitFor(() -> box.last(sortid) != null);
        return box.last(sortid);
    }

    @Test
    public void boxIsFoundAndPicked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ConnectedDevice> chosen = new AtomicReference<ConnectedDevice>();
        pickBox(host, chosen);
        assertNotNull(chosen.get());
        assertSame(chosen.get(), share.getSharedDevices());
        assertTrue(box.users.get(0).endsWith("_" + ShareUtil.getLocalIpAddress(true)));
    }

    @Test
    public void pagesVideoZoomAndHornsReachTheBoxWithUrlsItFetches() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        pickBox(host, new AtomicReference<ConnectedDevice>());
        File dir = new File(host.getFilesDir(), "lesson");
        dir.mkdirs();
        String page = new File(dir, "p1.jpg").getPath();
        BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888), page);
        File video = new File(dir, "v.mp4");
        File horn = new File(dir, "h1.m4a");
        for (File f : new File[] { video, horn }) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[100]);
            }
        }
        share.sendPage(new PageInfo(PageInfo.PAGE_TYPE.IMAGE, page, 64, 40));
        String pageUrl = arrived("pdfpage").getString("mPath");
        assertTrue(pageUrl, pageUrl.endsWith(":10020/p1.jpg"));
        assertEquals(200, (int) box.fetched.get(pageUrl));

        String videoUrl = share.sendVideoPlay(video.getPath(), 0);
        assertEquals(videoUrl, arrived("videoplay").getString("url"));
        share.sendZoom(2f, 10f, 20f);
        assertEquals(2.0, arrived("handscale").getDouble("handscale"), 0);
        share.sendPlaybackAudioRecorderInSlidePage(new AudioRecorderData(1, horn.getPath(), 2));
        String hornUrl = arrived("play_audiorecorder").getJSONObject("mAudioRecorderData").getString("mSavePath");
        assertEquals(200, (int) box.fetched.get(videoUrl));
        assertEquals(200, (int) box.fetched.get(hornUrl));

        // leaving the screen
        share.sendExitShareMode();
        arrived("quit");
        assertNull(box.fetched.get("missing"));
    }
}
