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
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.SlideActivity;
import com.calnolix.apps.iemaker.base.ooshare.ConnectedDevice;
import com.calnolix.apps.iemaker.base.ooshare.MyShareManager;
import com.calnolix.apps.iemaker.base.ooshare.ShareUtil;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.widget.SmartHub;
import com.galtalin.engine.middleware.OpenEngineHelper;
import com.galtalin.engine.middleware.OpenEngineParam;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import net.ByteBufferPackage;
import net.DataPackage;
import net.DataPackageFactory;
import net.KeyEventPackage;
import net.NetDataReceiverListener;
import net.NetDataString;
import net.NetManager;
import net.NetUser;
import net.NetUserListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShareBox;

/** The share box: found and picked, pages mirrored to it, lessons share-played on it; the net peer manager. */
public class ShareBoxTest extends AppTestBase {

    /**
     * This field is null in tests that start no box. stopAll stops whatever was started so the
     * next test gets a free network.
     */
    private ShareBox box;
    private MyShareManager share;

    /**
     * Both fields are checked for null because some tests set only one of them, and the NetManager
     * test sets neither.
     */
    @After
    public void stopAll() {
        if (share != null) share.stop();
        if (box != null) box.stop();
    }

    /** As the slide screen does: the SmartHub button gets the share manager, which starts; the box is then picked in its dialog. */
    private SmartHub pickBox(Activity host, AtomicReference<ConnectedDevice> chosen) {
        box = new ShareBox("Hall sharebox_01");
        // The share manager's callbacks are posted to the main looper, so they only run when a
        // test idles it.
        share = MyShareManager.getInstance(host, new Handler(Looper.getMainLooper()));
        SmartHub hub = new SmartHub(host);
        hub.setChoiceCallback((h, device) -> chosen.set(device));
        share.setSmartHub(hub);
        hub.setShareManager(share);
        share.start();
        // With no box found yet, the hub button starts disabled.
        assertFalse(hub.isEnabled());
        return pick(hub);
    }

    /** A second after the box was found the phone tells it who it is; the box is then picked in the hub's dialog. */
    private SmartHub pick(SmartHub hub) {
        // The box must have recorded a user and the button must be enabled; passTime returns true,
        // so each check also advances the looper by 100 ms.
        waitFor(() -> passTime(100) && !box.users.isEmpty() && hub.isEnabled());
        hub.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.listview);
        list.measure(0, 0);
        // The dialog's list is measured and laid out at 400 x 400 before its first row is built
        // and clicked.
        list.layout(0, 0, 400, 400);
        TextView row = (TextView) list.getAdapter().getView(0, null, list);
        // The dialog shows the box's name without the "_01" suffix that it was created with.
        assertEquals("Hall sharebox", row.getText().toString());
        list.performItemClick(row, 0, 0);
        // Selecting the row alone does not pick the box; the positive button confirms the choice.
        dialog.findViewById(R.id.positive_btn).performClick();
        return hub;
    }

    static boolean passTime(long ms) {
        // This returns true only so that a time step can be chained with && inside a waitFor
        // condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return true;
    }

    private JSONObject arrived(String sortid) {
        // This returns the latest message of that sortid once at least one has arrived.
        waitFor(() -> box.last(sortid) != null);
        return box.last(sortid);
    }

    /** The player opened to share, as the app opens the engine: with the box on the network its play button share-plays there. */
    @Test
    public void sharePlaySendsTheLessonAndRemoteButtons() throws Exception {
        // The box is started before the engine opens the player, so the player can find it without
        // a dialog.
        box = new ShareBox("Hall sharebox_01");
        Activity host = start(Activity.class);
        OpenEngineParam param = new OpenEngineParam();
        param.setContext(host);
        param.setPath(PlaybackTest.WEIKE);
        param.setCachePath(host.getExternalCacheDir().getPath() + "/");
        param.setIsShowSlide(true);
        param.setIsShareScreen(true);
        OpenEngineHelper.getInstance().openEngine(param);
        PlaybackActivity player = next(host);
        // The player's share manager is private and is read by reflection so the test can wait on
        // its chosen device and stop it afterwards.
        share = ReflectionHelpers.getField(player, "mShareManager");
        assertNotNull("the player shares", share);
        waitFor(() -> passTime(100) && share.getSharedDevices() != null);
        PlaybackTest.showing(player, 0);

        player.findViewById(R.id.playback_btn).performClick();
        assertEquals(PlaybackTest.WEIKE, arrived("webplay").getString("url"));
        // Share-playing opens a remote-control dialog on the player.
        Dialog remote = ShadowDialog.getLatestDialog();
        int[] buttons = { R.id.shareplay_playpause, R.id.shareplay_forward, R.id.shareplay_rewind, R.id.shareplay_volume_up,
                R.id.shareplay_volume_down, R.id.shareplay_stop };
        for (int id : buttons) remote.findViewById(id).performClick();
        // This follows the button order above. The volume buttons send "volumeup" and
        // "volumedown".
        for (String sortid : new String[] { "shareplay_playpause", "shareplay_forward", "shareplay_rewind", "volumeup", "volumedown", "shareplay_stop" }) {
            arrived(sortid);
        }
        // Stop also closes the remote dialog.
        assertFalse(remote.isShowing());
    }

    /** A lesson opened to share without its slides goes to the box already picked as it opens. */
    @Test
    public void aLessonOpenedWithoutSlidesPlaysOnTheBoxAlreadyPicked() throws Exception {
        Activity host = start(Activity.class);
        pickBox(host, new AtomicReference<ConnectedDevice>());
        OpenEngineParam param = new OpenEngineParam();
        param.setContext(host);
        param.setPath(PlaybackTest.WEIKE);
        param.setCachePath(host.getExternalCacheDir().getPath() + "/");
        // Slides are not shown here, so the lesson goes to the picked box as soon as the player
        // opens, without the play button.
        param.setIsShareScreen(true);
        OpenEngineHelper.getInstance().openEngine(param);
        next(host);
        assertEquals(PlaybackTest.WEIKE, arrived("webplay").getString("url"));
    }

    @Test
    public void boxIsFoundAndPicked() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ConnectedDevice> chosen = new AtomicReference<ConnectedDevice>();
        SmartHub hub = pickBox(host, chosen);
        assertNotNull(chosen.get());
        // The device handed to the choice callback is the same object that the manager keeps as
        // its shared device.
        assertSame(chosen.get(), share.getSharedDevices());
        // The phone's self-introduction to the box ends with "_" and its local IP address.
        assertTrue(box.users.get(0).endsWith("_" + ShareUtil.getLocalIpAddress(true)));
        // the box leaves: the button goes dark
        box.stop();
        waitFor(() -> !hub.isEnabled());
        assertNull(share.getSharedDevices());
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
        // The page reaches the box as a URL on port 10020 that ends in the file's name, which the
        // box then fetches.
        assertTrue(pageUrl, pageUrl.endsWith(":10020/p1.jpg"));
        assertEquals(200, (int) box.fetched.get(pageUrl));

        String videoUrl = share.sendVideoPlay(video.getPath(), 0);
        assertEquals(videoUrl, arrived("videoplay").getString("url"));
        share.sendZoom(2f, 10f, 20f);
        // The tolerance is 0 because 2f is exactly 2.0 after its trip through JSON.
        assertEquals(2.0, arrived("handscale").getDouble("handscale"), 0);
        share.sendPlaybackAudioRecorderInSlidePage(new AudioRecorderData(1, horn.getPath(), 2));
        String hornUrl = arrived("play_audiorecorder").getJSONObject("mAudioRecorderData").getString("mSavePath");
        // The video and horn are sent as URLs too, and by now the box has fetched each of them.
        assertEquals(200, (int) box.fetched.get(videoUrl));
        assertEquals(200, (int) box.fetched.get(hornUrl));

        // leaving the screen
        share.sendExitShareMode();
        arrived("quit");
    }

    @Test
    public void twoNetManagersSeeEachOtherAndExchangeAStringAKeyEventAndData() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<NetUser> seenByA = new CopyOnWriteArrayList<NetUser>(), seenByB = new CopyOnWriteArrayList<NetUser>();
        List<DataPackage> gotByB = new CopyOnWriteArrayList<DataPackage>();
        AtomicReference<String> data = new AtomicReference<String>();
        NetManager a = new NetManager(host, 0, "224.0.1.120", 20150, null, 0, "class-A", users(seenByA), "class-", null, "uidA", "demo");
        NetManager b = new NetManager(host, 0, "224.0.1.120", 20150, null, 0, "class-B", users(seenByB), "class-",
                (user, pkg) -> gotByB.add(pkg), "uidB", "demo");
        // The receiver is registered with 7 and 3, the same numbers the sent NetDataString is
        // built with (7) and keyed by (3). It therefore decodes the "a page" payload.
        b.getNetDataReceiverManager().registerReceiver(DataPackage.ACTION_INFORM, 7, 3, new NetDataReceiverListener() {
            public void run(int key, ByteBufferPackage pkg, NetUser from) {
                NetDataString s = new NetDataString(7);
                s.fromBytes(pkg.getByteBuffer());
                data.set(s.getString());
            }
            public void onTimeOut(int timeFlag, int dataKey, int expectedBytes) {
            }
        }, true);
        a.refreshConnections();
        b.refreshConnections();
        // Each side counts only the other, so one user each. The lists are copy-on-write because
        // the listener callbacks need not run on the test thread.
        waitFor(() -> passTime(100) && seenByA.size() == 1 && seenByB.size() == 1);
        assertEquals("class-B", seenByA.get(0).getName());

        NetUser toB = seenByA.get(0);
        DataPackage text = DataPackageFactory.peekDataPackage(DataPackage.PKG_TYPE_STRING);
        text.setString("hello");
        a.sendPackage(text, toB);
        KeyEventPackage key = (KeyEventPackage) DataPackageFactory.peekDataPackage(DataPackage.PKG_TYPE_KEY_EVENT);
        key.setKeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, (short) 5, (short) 6);
        a.sendPackage(key, toB);
        NetDataString item = new NetDataString(7, "a page");
        item.setKey(3);
        DataPackage buffer = DataPackageFactory.peekDataPackage(DataPackage.PKG_TYPE_BYTE_BUFFER);
        // The byte-buffer package is marked ACTION_INFORM so that it reaches b's registered
        // receiver. The listener still gets it as one of three packages.
        buffer.setAction(DataPackage.ACTION_INFORM);
        buffer.setByteBuffer(item.toBytes());
        a.sendPackage(buffer, toB);
        waitFor(() -> gotByB.size() == 3 && data.get() != null);
        // Packages arrive in send order: string first, then the key event.
        assertEquals("hello", gotByB.get(0).getString());
        assertEquals(KeyEvent.KEYCODE_ENTER, ((KeyEventPackage) gotByB.get(1)).mKeyCode);
        assertEquals("a page", data.get());

        b.destroy();
        // Destroying b makes a's listener drop it through onDisconnect.
        waitFor(seenByA::isEmpty);
        a.destroy();
    }

    /** The slide screen's stroke goes out five points a piece, then its undo; the laser follows as the pen does. */
    @Test
    public void slideScreenSendsPenPiecesUndoAndLaser() throws Exception {
        box = new ShareBox("Hall sharebox_01");
        ActivityController<SlideActivity> screen = Robolectric.buildActivity(SlideActivity.class).setup();
        // The slide screen is built without an intent and taken to a whiteboard through its start
        // dialog, as in RecordTest.
        Activity a = RecordTest.whiteboard(screen.get());
        pick((SmartHub) a.findViewById(R.id.sharebox_btn));
        RecordTest.menu(a, 4);
        RecordTest.stroke(a);
        a.findViewById(R.id.pensetting_undo_btn).performClick();
        // The undo goes out as a penshow message with penindex 1.
        assertEquals(1, arrived("penshow").getInt("penindex"));
        int points = 0;
        for (JSONObject m : box.messages) {
            if (m.optString("sortid").equals("freepen")) {
                // The 12-point stroke is split into messages of at most 5 points each, for example
                // 5 + 5 + 2, and the total must still be 12.
                assertTrue(m.getJSONArray("freepen").length() <= 5);
                points += m.getJSONArray("freepen").length();
            }
        }
        assertEquals(12, points);
        RecordTest.menu(a, 5);
        RecordTest.stroke(a);
        // the laser's last message, on lifting the finger, hides it
        waitFor(() -> box.last("laser") != null && "no".equals(box.last("laser").optString("show")));
        screen.pause().stop().destroy();
    }

    private static NetUserListener users(List<NetUser> seen) {
        // The listener keeps the list in step with connections: add on connect, remove on
        // disconnect, empty on clear. Updates are ignored.
        return new NetUserListener() {
            public void onConnect(NetUser user, int size) { seen.add(user); }
            public void onDisconnect(NetUser user) { seen.remove(user); }
            public void onUpdate(NetUser user) { }
            public void onClear() { seen.clear(); }
        };
    }
}
