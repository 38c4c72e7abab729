/*
 * Round-trip tests for the lesson engine's file formats under Robolectric, plus a check of
 * name-based resource lookup. In the recorder tests, a Recorder writes a course while passTime
 * advances the paused main looper's clock, and a Loader reads it back through readBack. In another
 * test, PageXmlWriter writes a page index and PageXmlReader parses it back. Completion is
 * signalled through atomics set in callbacks and polled by waitFor. Recording calls always start
 * with record and end with stop. The saved flag flips only when the recorder's handler gets
 * message 507.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordTrackItem;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;
import com.calnolix.apps.iemaker.base.playback.xml.PageXmlReader;
import com.calnolix.apps.iemaker.base.record.Recorder;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlWriter;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;
import com.galtalin.tools.ResourceUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The lesson engine's own formats: what its writers write, its readers read back. */
public class PlaybackEngineTest extends AppTestBase {

    private static String sortid(RecordItem item) throws Exception {
        // The record's JSON carries its kind under "sortid", for example startpen or endpen, which
        // is how written and read records are matched; JSONObject.getString throws if the key is
        // absent.
        return new JSONObject(item.mJSONString).getString("sortid");
    }

    private static void passTime(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due within
        // it; the durations asserted below are sums of these steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordedCourseIsReadBackByLoader() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File(host.getFilesDir(), "courses");
        String[] pages = new String[2];
        for (int i = 0; i < 2; i++) {
            pages[i] = new File(host.getFilesDir(), "p" + i + ".jpg").getPath();
            // Each page is a blank 64x40 bitmap saved as a JPEG, so the recorder gets a real image
            // file at each path.
            BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888), pages[i]);
        }
        AtomicBoolean saved = new AtomicBoolean();
        Recorder recorder = recorder(host, root, saved);
        // Starts the session on the first page, using a 1280x800 page size.
        recorder.record(null, pages[0], PageInfo.PAGE_TYPE.IMAGE, 1280, 800, null);
        // 1500 ms pass before the pen goes down, so the pen's records start near 1500.
        passTime(1500);
        recorder.startPen(4, 0xFFFF0000, 1, 0);
        ArrayList<PointF> stroke = new ArrayList<PointF>();
        stroke.add(new PointF(10, 20));
        stroke.add(new PointF(30, 40));
        recorder.freePen(stroke);
        recorder.endPen();
        // 2000 ms after the stroke the page turns, and 1000 ms more pass: 1500 + 2000 + 1000 =
        // 4500 ms, the track duration expected below.
        passTime(2000);
        recorder.turnToPdfPage(pages[1], 0, 1280, 800, true, null);
        passTime(1000);
        // Copies are taken before stop, so the comparison does not depend on what stop does to the
        // recorder's own lists.
        List<RecordItem> written = new ArrayList<RecordItem>(recorder.getRecords());
        List<RecordTrackItem> tracks = new ArrayList<RecordTrackItem>(recorder.getRecordTracks());
        // The third argument true keeps the session and writes it out; the discard test below
        // passes false.
        recorder.stop(false, null, true, null, null);
        // Blocks until the recorder's handler has received message 507, so the course files exist
        // before they are read.
        waitFor(saved::get);

        Loader loader = readBack(host, root);
        assertEquals(1, loader.getRecordTracks().size());
        RecordTrackItem track = loader.getRecordTracks().get(0);
        assertEquals(tracks.get(0).mTitle, track.mTitle);
        assertEquals(4500, track.mDuration);
        // The single track begins at the first record.
        assertEquals(0, track.mBeginRecordIndex);
        List<RecordItem> read = loader.getRecords();
        assertEquals(written.size(), read.size());
        // Records are compared pairwise in order, so the reader must keep the writer's ordering as
        // well as its count.
        for (int i = 0; i < read.size(); i++) {
            String kind = sortid(written.get(i));
            assertEquals(kind, sortid(read.get(i)));
            assertEquals(track.mTitle, read.get(i).mTrackName);
            // the pen's start and end markers are rebuilt from its strokes (5 ms before, 1 ms after)
            long slack = kind.equals("startpen") || kind.equals("endpen") ? 5 : 0;
            assertTrue(kind, Math.abs(written.get(i).mStartTime - read.get(i).mStartTime) <= slack);
        }
        // The last record is the page turn at 1500 + 2000 = 3500 ms, and it runs to the end of the
        // track at 4500 ms.
        assertEquals(3500, read.get(read.size() - 1).mStartTime);
        assertEquals(4500, read.get(read.size() - 1).mEndTime);
    }

    @Test
    public void pageListIsReadBackWithChildrenAndHorns() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Paths are given under a full folder, but the reader hands back bare file names such as
        // p1.jpg, as asserted below.
        PageInfo first = new PageInfo(PageInfo.PAGE_TYPE.IMAGE, "/sd/c/Pdf/p1.jpg", 1280, 800);
        PageInfo child = new PageInfo(PageInfo.PAGE_TYPE.WHITEBOARD, "/sd/c/Pdf/w1.jpg", 1280, 800);
        child.mPageLevel = 1;
        // The child is one level down and hangs under the first page; the reader must rebuild both
        // the level and the link back to its parent.
        first.setChidrenPageList(child);
        AudioRecorderOnwer owner = new AudioRecorderOnwer("u1", "Tom", true);
        owner.color = 2;
        // The horn's id, type, saved file, owner and position are all checked after reading,
        // together with the owner's colour.
        AudioRecorderData horn = new AudioRecorderData(1, "/sd/c/temp/Audio/h1.m4a", 2);
        horn.mState = 2;
        horn.mOwnerId = "u1";
        horn.mRelativeX = 120;
        horn.mRelativeY = 80;
        first.mPageAudioManager = new AudioRecordManager(null);
        first.mPageAudioManager.addAudioRecorder(horn);
        List<AudioRecorderOnwer> owners = new ArrayList<AudioRecorderOnwer>();
        owners.add(owner);
        first.mPageAudioManager.setOnwers(owners);
        // A video page carries its media file and a separate preview image, and it has no audio
        // manager, so the reader should leave that null.
        PageInfo video = new PageInfo(PageInfo.PAGE_TYPE.VIDEO, "/sd/c/Video/v.mp4", "/sd/c/Pdf/v.jpg", 640, 480);
        ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
        pages.add(first);
        pages.add(video);
        File folder = new File(host.getFilesDir(), "slides");
        // write reports success as 0.
        assertEquals(0, new PageXmlWriter().write(folder.getPath(), pages));

        AtomicReference<ArrayList<PageInfo>> result = new AtomicReference<ArrayList<PageInfo>>();
        AtomicReference<String> version = new AtomicReference<String>();
        PageXmlReader reader = new PageXmlReader(new File(folder, "page_index.xml").getPath());
        // The listener gets a success flag, the page list and the format version; result is set
        // last, so once waitFor sees it, version is already set.
        reader.setParseFinishListener((ok, list, v) -> {
            version.set(v);
            result.set(list);
        });
        reader.startload();
        waitFor(() -> result.get() != null);

        ArrayList<PageInfo> read = result.get();
        // The writer stamps the index with format version 2.2.
        assertEquals("2.2", version.get());
        assertEquals(2, read.size());
        PageInfo p0 = read.get(0);
        assertEquals(PageInfo.PAGE_TYPE.IMAGE, p0.mPageType);
        assertEquals("p1.jpg", p0.mPath);
        assertEquals(1280, p0.mPageWidth);
        assertEquals(0, p0.mPageLevel);
        assertEquals(1, p0.getChildrenCount());
        PageInfo c0 = p0.mChildrenPageList.get(0);
        assertEquals(PageInfo.PAGE_TYPE.WHITEBOARD, c0.mPageType);
        assertEquals("w1.jpg", c0.mPath);
        assertEquals(1, c0.mPageLevel);
        // The child's parent must be the very object read for the first page, not an equal copy.
        assertSame(p0, c0.mParentPageInfo);
        AudioRecorderData h = p0.mPageAudioManager.getAudioRecorderDatas().get(0);
        assertEquals(1, p0.mPageAudioManager.getAudioRecorderDatas().size());
        assertEquals(horn.mId, h.mId);
        assertEquals("h1.m4a", h.mSavePath);
        assertEquals("u1", h.mOwnerId);
        assertEquals(120, h.mRelativeX);
        assertEquals(80, h.mRelativeY);
        // Type 1 comes from the horn's constructor, and colour 2 matches the value given to the
        // horn's owner.
        assertEquals(1, h.mType);
        assertEquals(2, h.mColor);
        assertEquals("Tom", p0.mPageAudioManager.getOnwers().get(0).name);
        PageInfo p1 = read.get(1);
        assertEquals(PageInfo.PAGE_TYPE.VIDEO, p1.mPageType);
        assertEquals("v.mp4", p1.mMediaPath);
        assertEquals("v.jpg", p1.mPath);
        assertEquals(480, p1.mPageHeight);
        // The video page was written with no audio manager, so none is rebuilt for it.
        assertNull(p1.mPageAudioManager);
    }

    @Test
    public void resourceUtilsFindsResourcesByName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Names are resolved against the app's generated resources; each call is checked against
        // the matching constant.
        assertEquals(R.layout.ecourse_activity_playback, ResourceUtils.getLayoutId(host, "ecourse_activity_playback"));
        assertEquals(R.id.seekbar_view, ResourceUtils.getId(host, "seekbar_view"));
        assertEquals(R.style.Theme_PageDialog, ResourceUtils.getStyleId(host, "Theme_PageDialog"));
        // A name with no matching resource gives 0 rather than an exception.
        assertEquals(0, ResourceUtils.getDrawableId(host, "no_such_drawable"));
    }

    /** A recorder as the editor makes one; saved is set once it has written its course. */
    private static Recorder recorder(Activity host, File root, AtomicBoolean saved) {
        // The handler runs on the main looper, so passTime and waitFor also drive the recorder's
        // messages.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 507) saved.set(true);
            }
        };
        // The course is written under root/demo, where readBack and the page-index check look for
        // it.
        Recorder recorder = new Recorder(host, "demo", handler, root.getPath());
        // The recorder is given a TextView to show its running duration in.
        recorder.setDurationTextView(new TextView(host));
        return recorder;
    }

    /** Loads the saved course as the player does, and checks that it loaded. */
    private static Loader readBack(Activity host, File root) {
        // The reference stays null until the load callback fires, so waitFor can tell not yet from
        // a failed load, which would be false.
        AtomicReference<Boolean> loaded = new AtomicReference<Boolean>();
        Loader loader = new Loader(host, null);
        // The callback passes the loader, the file and a success flag; only the flag is kept.
        loader.startload(new File(root, "demo/course_index.xml").getPath(), (l, file, ok) -> loaded.set(ok));
        waitFor(() -> loaded.get() != null);
        assertTrue(loaded.get());
        return loader;
    }

    @Test
    public void recordingAgainAfterDiscardSavesOnlyTheNewPages() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File(host.getFilesDir(), "courses");
        String[] pages = new String[3];
        for (int i = 0; i < 3; i++) {
            pages[i] = new File(host.getFilesDir(), "p" + i + ".jpg").getPath();
            // Widths 64, 65 and 66 make the three JPEGs differ from one another.
            BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(64 + i, 40, Bitmap.Config.ARGB_8888), pages[i]);
        }
        AtomicBoolean saved = new AtomicBoolean();
        Recorder recorder = recorder(host, root, saved);
        recorder.record(null, pages[0], PageInfo.PAGE_TYPE.IMAGE, 1280, 800, null);
        // as the editor does: the page left is kept as a section before each turn
        for (int i = 1; i < 3; i++) {
            // Each turn comes 1000 ms after the one before, and the page being left is recorded as
            // a section first.
            passTime(1000);
            recorder.addRecordSectionInfo(new PageInfo(PageInfo.PAGE_TYPE.IMAGE, pages[i - 1], 1280, 800));
            recorder.turnToPdfPage(pages[i], 0, 1280, 800, true, null);
        }
        // false discards this first session, so its two sections must not reach the saved course.
        recorder.stop(false, null, false, null, null);
        // the discarded session's clean-up, which drops its thread pool, ends before recording again
        waitFor(() -> {
            passTime(500);
            return ReflectionHelpers.getField(recorder, "mExecutorService") == null;
        });
        // The new session starts on the third page only.
        recorder.record(null, pages[2], PageInfo.PAGE_TYPE.IMAGE, 1280, 800, null);
        passTime(1000);
        // Marks the current page as the session's section before stop saves it.
        recorder.setPauseSection(new PageInfo(PageInfo.PAGE_TYPE.IMAGE, pages[2], 1280, 800));
        recorder.stop(false, null, true, null, null);
        waitFor(saved::get);
        String index = new String(java.nio.file.Files.readAllBytes(new File(root, "demo/page_index.xml").toPath()), "UTF-8");
        // split yields one more piece than there are page elements, so a count of exactly 1 means
        // only the new session's page was written; on failure, the index text is printed.
        assertEquals(index, 1, index.split("<page ").length - 1);
    }

    /** An audio page turned to while recording is copied into the course where the recorder says it is. */
    @Test
    public void anAudioPageIsCopiedWhereTheRecorderSaysItIs() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String page = new File(host.getFilesDir(), "audio.jpg").getPath();
        BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888), page);
        Recorder recorder = recorder(host, new File(host.getFilesDir(), "courses"), new AtomicBoolean());
        recorder.record(null, page, PageInfo.PAGE_TYPE.IMAGE, 1280, 800, null);
        // turnToAudio returns the path where the page's copy will appear; the copy is made later,
        // so the test waits for the file to exist.
        String copy = recorder.turnToAudio(page, 0, 1280, 800, true);
        waitFor(() -> new File(copy).exists());
        // The session is discarded; only the copy's location matters here.
        recorder.stop(false, null, false, null, null);
    }

    /** A pause with the pen still down starts a second track while the pen element is open. */
    @Test
    public void strokeCutByPauseSavesBothTracks() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File root = new File(host.getFilesDir(), "courses");
        String page = new File(host.getFilesDir(), "p0.jpg").getPath();
        BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888), page);
        AtomicBoolean saved = new AtomicBoolean();
        Recorder recorder = recorder(host, root, saved);
        recorder.record(null, page, PageInfo.PAGE_TYPE.IMAGE, 1280, 800, null);
        // An empty file where the session's audio track is expected stands in for what the
        // microphone would have recorded.
        new File(root, "demo/Audio/track.m4a").createNewFile(); // what the microphone wrote
        passTime(1000);
        recorder.startPen(4, 0xFFFF0000, 1, 0);
        ArrayList<PointF> stroke = new ArrayList<PointF>();
        stroke.add(new PointF(10, 20));
        recorder.freePen(stroke);
        // The pause comes between freePen and endPen, so the pen element is still open when the
        // first track is closed.
        recorder.pause(null);
        // Resuming on the same page starts a new track.
        recorder.resume(null, page, null, 1280, 800, false, null);
        passTime(1000);
        // The second stroke is started with 2 as its third argument, where the first used 1.
        recorder.startPen(4, 0xFFFF0000, 2, 0);
        recorder.freePen(stroke);
        recorder.endPen();
        recorder.stop(false, null, true, null, null);
        waitFor(saved::get);
        // Both tracks, the one cut by the pause and the one after it, must be saved and loaded.
        assertEquals(2, readBack(host, root).getRecordTracks().size());
    }
}
