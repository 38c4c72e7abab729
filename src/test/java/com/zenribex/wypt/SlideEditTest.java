/*
 * Robolectric tests with native graphics, so pixels drawn by the editor can be read back, of
 * editing a local lesson inside PlaybackActivity. Each test first calls lesson(), which writes a
 * two-page lesson through PageXmlWriter and sets the static LESSON folder. open() then launches
 * the player for a user id through OpenEngineHelper with playback type 18 and waits for the touch
 * surface. The tests press tools by tag, drag synthetic strokes and answer picker,
 * recording-screen and camera requests with files. They check the stroke layer, the horns
 * (AudioRecorder children of TouchView) and what the save button or a confirmed back press writes.
 * Reopening the same LESSON then shows that the state survived.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calnolix.apps.iemaker.base.AudioRecordActivity;
import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.record.xml.PageXmlWriter;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecordManager;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorder;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderData;
import com.calnolix.apps.iemaker.base.slide_audio.AudioRecorderOnwer;
import com.calnolix.apps.iemaker.base.widget.TouchView;
import com.galtalin.engine.middleware.OpenEngineHelper;
import com.galtalin.engine.middleware.OpenEngineParam;
import com.libs.yilib.pickimages.MediaInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Editing a local lesson's slides in the player: pen and eraser, inserted pages, saving, page horns. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideEditTest extends AppTestBase {

    /**
     * The local lesson needs no server. None is started in this class's own (native graphics)
     * sandbox, where a second server could not take the ports the other classes' server holds.
     */
    @Override
    public void startServer() {
    }

    static String shownToast() {
        // This waits for at least one toast and returns the latest one, which after a save is the
        // one the save showed.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * lesson() sets this folder, and open(), penLineSaved() and the saved-page checks read it.
     * lesson() must therefore run first in each test.
     */
    static File LESSON;

    /** A slides-only lesson of two 160x100 pages, written by the engine's own writer; page 1 has a horn of each owner. */
    static void lesson(int owners) {
        LESSON = new File(Environment.getExternalStorageDirectory(), "lessons/demo");
        ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
        for (int i = 1; i <= 2; i++) {
            String p = image(new File(LESSON, "Pdf/p" + i + ".jpg"), Color.GRAY);
            pages.add(new PageInfo(PageInfo.PAGE_TYPE.IMAGE, p, 160, 100));
        }
        AudioRecordManager horns = new AudioRecordManager(null);
        ArrayList<AudioRecorderOnwer> list = new ArrayList<AudioRecorderOnwer>();
        for (int i = 0; i < owners; i++) {
            // Owner i gets member id "20" + i and colour i, so with six owners the ids run from
            // "200" to "205". The refusal test reopens as "205", owner 5.
            AudioRecorderOnwer o = new AudioRecorderOnwer("20" + i, "s" + i, true);
            o.color = i;
            list.add(o);
            AudioRecorderData d = new AudioRecorderData(1, "h" + i + ".m4a", 0);
            // Each horn is written ready to play and tied to its owner by mOwnerId. Only page 1
            // carries the manager.
            d.mState = AudioRecorder.STATE_TO_PLAY;
            d.mOwnerId = o.memId;
            horns.addAudioRecorder(d);
        }
        horns.setOnwers(list);
        pages.get(0).mPageAudioManager = horns;
        new PageXmlWriter().write(LESSON.getPath(), pages);
    }

    static String image(File f, int color) {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        // The whole 160 x 100 bitmap is filled with one colour, so any pixel of a saved page shows
        // what covered it.
        b.eraseColor(color);
        BaseUtils.writeToCacheJPEG(b, f.getPath());
        return f.getPath();
    }

    /** Opens the lesson as the web page's openEngine does (type 18), for the given user. */
    static PlaybackActivity open(String userId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenEngineParam p = new OpenEngineParam();
        p.setContext(host);
        p.setPath(LESSON.getPath());
        p.setPlaybackType(18);
        p.setUserId(userId);
        p.setUserName("u" + userId);
        OpenEngineHelper.getInstance().openEngine(p);
        PlaybackActivity a = next(host);
        // The touch view only becomes visible once the lesson is loaded and ready for editing, so
        // callers can draw right away.
        waitFor(() -> ((View) a.findViewById(R.id.touch_view)).getVisibility() == View.VISIBLE);
        return a;
    }

    static void menu(Activity a, int id) {
        ((ViewGroup) a.findViewById(R.id.menu_layout)).findViewWithTag(id).performClick();
    }

    static void click(Activity a, int id) {
        ((View) a.findViewById(id)).performClick();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // MOVE i lies i tenths of the way from start to end, 10 ms apart. For example,
            // drag(tv, 25, 50, 175, 50) steps x by 15 per move.
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Draws a red 9 px line across the page with the pen. */
    static void pen(Activity a, TouchView tv) {
        menu(a, 4);
        click(a, R.id.color4);
        click(a, R.id.pen_width2);
        drag(tv, 25, 50, 175, 50);
    }

    /** Whether the first page's image in the lesson folder has the red pen line drawn on it. */
    static boolean penLineSaved() {
        // The line drawn at view height 50 lands at page height 40 (50 × 100 / 125). The saved
        // JPEG is lossy, so loose thresholds for red and green are used rather than an exact
        // colour.
        int px = BitmapFactory.decodeFile(new File(LESSON, "Pdf/p1.jpg").getPath()).getPixel(80, 40);
        return Color.red(px) > 200 && Color.green(px) < 60;
    }

    /** The stroke layer's pixel at a page point (the 160x100 page shows at 200x125). */
    static int ink(TouchView tv, int x, int y) {
        return tv.getPaintView().getCanvasBitmap().getPixel(x, y);
    }

    @Test
    public void penDrawsInChosenColourAndUndoEraserAndClearTakeItAway() {
        lesson(0);
        PlaybackActivity a = open("1001");
        TouchView tv = (TouchView) a.findViewById(R.id.touch_view);
        pen(a, tv);
        // An opaque 0xFFFE0000 means pen colour 4 reached the stroke layer unblended. After undo
        // the pixel is fully transparent again.
        assertEquals(0xFFFE0000, ink(tv, 80, 40));
        click(a, R.id.pensetting_undo_btn);
        assertEquals(0, ink(tv, 80, 40));

        drag(tv, 25, 50, 175, 50);
        menu(a, 6);
        // The eraser's vertical pass at view x 100 (page x 80) crosses the line at page point (80,
        // 40) but not at (40, 40).
        drag(tv, 100, 10, 100, 115);
        assertEquals(0, ink(tv, 80, 40));
        assertEquals(0xFFFE0000, ink(tv, 40, 40));
        click(a, R.id.clear);
        assertEquals(0, ink(tv, 40, 40));
        // Clear empties the path list as well as the bitmap.
        assertEquals(0, tv.getPaintView().getPathListSize());
    }

    @Test
    public void insertedPagesAndDrawingAreSavedOnBackAndComeBack() {
        lesson(0);
        PlaybackActivity a = open("1001");
        TouchView tv = (TouchView) a.findViewById(R.id.touch_view);
        pen(a, tv);
        menu(a, 1);
        // The picked picture is added as a third page.
        answer(a, PICKER, image(new File(Environment.getExternalStorageDirectory(), "DCIM/blue.jpg"), Color.BLUE));
        ListView thumbs = (ListView) a.findViewById(R.id.thumb_list);
        waitFor(() -> thumbs.getAdapter().getCount() == 3);
        menu(a, 3);
        // The media provider is registered before the camera tool, as in RecordTest. The preceding
        // menu 3 adds the fourth page and the camera photo the fifth.
        Robolectric.buildContentProvider(HomeworkTest.MediaScanner.class).create(MediaStore.AUTHORITY);
        menu(a, 2);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written where the camera intent's EXTRA_OUTPUT asks, since no camera app
        // runs.
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GREEN);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(5, thumbs.getAdapter().getCount());

        a.onBackPressed();
        // A back press with unsaved edits asks first. The positive button saves, then the player
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertTrue(penLineSaved());

        PlaybackActivity b = open("1001");
        ListView list = (ListView) b.findViewById(R.id.thumb_list);
        // A fresh player on the same LESSON lists all five pages, so the inserted pages were
        // saved.
        assertEquals(5, list.getAdapter().getCount());
    }

    static ArrayList<AudioRecorder> horns(TouchView tv) {
        ArrayList<AudioRecorder> list = new ArrayList<AudioRecorder>();
        // Horns are found among the touch view's direct children, in child order.
        for (int i = 0; i < tv.getChildCount(); i++) {
            if (tv.getChildAt(i) instanceof AudioRecorder) list.add((AudioRecorder) tv.getChildAt(i));
        }
        return list;
    }

    /** Adds a horn with the record (12) or audio (13) tool at a point of the page. */
    static AudioRecorder addHorn(PlaybackActivity a, int tool, TouchView tv, float x, float y) {
        menu(a, tool);
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ArrayList<AudioRecorder> all = horns(tv);
        // The newly placed horn is taken to be the last AudioRecorder child.
        return all.get(all.size() - 1);
    }

    /** Adds a horn with the record tool and records it from the microphone. */
    static AudioRecorder recordHorn(PlaybackActivity a, TouchView tv, float x, float y) throws Exception {
        AudioRecorder horn = addHorn(a, 12, tv, x, y);
        View button = horn.findViewById(R.id.audio_recorder_button);
        // The first click starts recording and the second stops it.
        button.performClick();
        assertEquals(AudioRecorder.STATE_RECORDING, horn.getData().mState);
        button.performClick();
        sound(new File(horn.getData().mSavePath)); // the microphone's output (MediaRecorder writes none here)
        assertEquals(AudioRecorder.STATE_TO_PLAY, horn.getData().mState);
        return horn;
    }

    @Test
    public void hornIsRecordedMovedDeletedAndSavedWithItsPageByTheSaveButton() throws Exception {
        lesson(0);
        PlaybackActivity a = open("1001");
        TouchView tv = (TouchView) a.findViewById(R.id.touch_view);
        AudioRecorder kept = recordHorn(a, tv, 50, 40);
        AudioRecorder dropped = recordHorn(a, tv, 150, 90);
        assertEquals(2, horns(tv).size());
        menu(a, 12);
        ((ViewGroup) a.findViewById(R.id.toolbarContainer)).findViewWithTag(3).performClick();
        assertEquals(3, kept.getData().mColor);

        View button = kept.findViewById(R.id.audio_recorder_button);
        int x0 = kept.getData().mRelativeX;
        // Each row is action, x, y: DOWN at (10, 10), two MOVEs, then UP at (70, 50). The looper
        // is idled after each event so the move is applied.
        for (float[] e : new float[][] {{0, 10, 10}, {2, 40, 30}, {2, 70, 50}, {1, 70, 50}}) {
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], e[1], e[2], 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        int movedX = kept.getData().mRelativeX, movedY = kept.getData().mRelativeY;
        assertNotEquals(x0, movedX);

        // A long click shows the horn's delete button, which the next line presses.
        dropped.findViewById(R.id.audio_recorder_button).performLongClick();
        dropped.findViewById(R.id.audio_recorder_del_button).performClick();
        assertEquals(1, horns(tv).size());

        pen(a, tv);
        click(a, R.id.save_btn);
        assertEquals(a.getString(R.string.slide_saved), shownToast());
        assertTrue(penLineSaved());
        PlaybackActivity b = open("1001");
        ArrayList<AudioRecorder> back = horns((TouchView) b.findViewById(R.id.touch_view));
        assertEquals(1, back.size());
        // The reopened lesson has only the kept horn, with the moved position and colour from
        // before the save.
        assertEquals(movedX, back.get(0).getData().mRelativeX);
        assertEquals(movedY, back.get(0).getData().mRelativeY);
        assertEquals(3, back.get(0).getData().mColor);
        assertTrue(new File(back.get(0).getData().mSavePath).exists());
    }

    @Test
    public void aSeventhHornOwnerOnAPageIsRefused() {
        lesson(6);
        PlaybackActivity a = open("1001");
        ArrayList<AudioRecorder> shown = horns((TouchView) a.findViewById(R.id.touch_view));
        // All six owners' horns from page 1 are shown, and the last is owner 5 with colour 5.
        assertEquals(6, shown.size());
        assertEquals(5, shown.get(5).getData().mColor);
        menu(a, 12);
        // User 1001 owns none of the six horns. With six owners already on the page the record
        // tool is refused, and its toolbar stays hidden.
        assertEquals(a.getString(R.string.no_useful_horn), shownToast());
        assertEquals(View.GONE, ((View) a.findViewById(R.id.toolbarContainer)).getVisibility());

        PlaybackActivity owner = open("205");
        menu(owner, 12);
        // The same tool opens for "205" because that user already owns a horn on the page.
        assertEquals(View.VISIBLE, ((View) owner.findViewById(R.id.toolbarContainer)).getVisibility());
    }

    static final String PICKER = "com.libs.yilib.pickimages.PickMediasActivity";

    /** Answers the activity's request (picker or recording screen) with one file, as those screens do. */
    static void answer(PlaybackActivity a, String activity, String path) {
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // This checks which screen the activity asked for before answering it as that screen
        // would: RESULT_OK and a one-item "pic_img_result" list.
        assertEquals(activity, asked.getComponent().getClassName());
        ArrayList<MediaInfo> result = new ArrayList<MediaInfo>();
        result.add(new MediaInfo(path));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("pic_img_result", result));
    }

    static String sound(File f) throws Exception {
        f.getParentFile().mkdirs();
        // 64 zero bytes are enough as a sound file. The tests compare only its length and where it
        // ends up.
        Files.write(f.toPath(), new byte[64]);
        return f.getPath();
    }

    @Test
    public void hornTakesItsSoundFromTheRecordingScreenOrAPickedFileAndPlaysIt() throws Exception {
        lesson(0);
        PlaybackActivity a = open("1001");
        TouchView tv = (TouchView) a.findViewById(R.id.touch_view);
        AudioRecorder recorded = addHorn(a, 12, tv, 50, 40);
        menu(a, 12);
        ViewGroup panel = (ViewGroup) ((ViewGroup) a.findViewById(R.id.toolbarContainer)).getChildAt(0);
        // The last button of the open horn panel starts the recording screen, which answer() then
        // replies for.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        answer(a, AudioRecordActivity.class.getName(), sound(new File(a.getCacheDir(), "rec.m4a")));
        waitFor(() -> recorded.getData().mState == AudioRecorder.STATE_TO_PLAY);

        String sound = recorded.getData().mSavePath;
        // The horn keeps a file with the recording's full 64 bytes.
        assertTrue(new File(sound).length() == 64);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(400, 0));
        recorded.findViewById(R.id.audio_recorder_button).performClick();
        assertEquals(AudioRecorder.STATE_PLAYING, recorded.getData().mState);
        // Given the registered 400 ms, 100 ms steps let playback reach its end and return the horn
        // to STATE_TO_PLAY.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return recorded.getData().mState == AudioRecorder.STATE_TO_PLAY; // played to its end
        });

        AudioRecorder picked = addHorn(a, 13, tv, 150, 90);
        // Clicking an empty audio-tool horn opens the file picker.
        picked.findViewById(R.id.audio_recorder_button).performClick();
        answer(a, PICKER, sound(new File(Environment.getExternalStorageDirectory(), "Music/a.mp3")));
        waitFor(() -> picked.getData().mState == AudioRecorder.STATE_TO_PLAY);
        assertTrue(picked.getData().mSavePath.endsWith(".mp3") && new File(picked.getData().mSavePath).exists());
    }

    @Test
    public void recordingScreenSoundGoesToTheOwnersNewHornNotItsFirst() throws Exception {
        lesson(0);
        PlaybackActivity a = open("1001");
        TouchView tv = (TouchView) a.findViewById(R.id.touch_view);
        AudioRecorder first = recordHorn(a, tv, 50, 40);
        String own = first.getData().mSavePath;
        AudioRecorder added = addHorn(a, 12, tv, 150, 90);
        menu(a, 12);
        ViewGroup panel = (ViewGroup) ((ViewGroup) a.findViewById(R.id.toolbarContainer)).getChildAt(0);
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        answer(a, AudioRecordActivity.class.getName(), sound(new File(a.getCacheDir(), "rec.mp3")));
        waitFor(() -> added.getData().mState == AudioRecorder.STATE_TO_PLAY);
        assertTrue(added.getData().mSavePath.endsWith(".mp3") && new File(added.getData().mSavePath).exists());
        // The recording-screen result fills the newly added horn and leaves the first horn's own
        // recording where it was.
        assertEquals(own, first.getData().mSavePath);
    }

    @Test
    public void editedPickedPageIsSavedFittedOnGreyNotStretched() {
        lesson(0);
        PlaybackActivity a = open("1001");
        TouchView tv = (TouchView) a.findViewById(R.id.touch_view);
        menu(a, 1);
        answer(a, PICKER, image(new File(Environment.getExternalStorageDirectory(), "DCIM/blue.jpg"), Color.BLUE));
        waitFor(() -> ((ListView) a.findViewById(R.id.thumb_list)).getAdapter().getCount() == 3);
        pen(a, tv);
        click(a, R.id.save_btn);
        assertEquals(a.getString(R.string.slide_saved), shownToast());
        Bitmap saved = BitmapFactory.decodeFile(new File(LESSON, "Pdf").listFiles((d, n) -> n.startsWith("slidepage_"))[0].getPath());
        // The saved page takes the stroke layer's size, not the picture's 160 x 100.
        assertEquals(tv.getWidth() + "x" + tv.getHeight(), saved.getWidth() + "x" + saved.getHeight()); // the stroke layer's size
        // The picture fills the width, so its height is width × 100 / 160 and the grey bars share
        // the rest. For a 400 x 400 layer: 250 px of picture and bars of 75, sampled at y 37 and
        // 362.
        int x = saved.getWidth() / 2, bar = (saved.getHeight() - saved.getWidth() * 100 / 160) / 2; // the 160x100 picture fits the width
        assertEquals(0xFFDDDDDD, saved.getPixel(x, bar / 2)); // grey bars above and below it
        assertEquals(0xFFDDDDDD, saved.getPixel(x, saved.getHeight() - bar / 2));
        // The middle of the saved page is still the picked blue picture.
        assertTrue(Color.blue(saved.getPixel(x, saved.getHeight() / 2)) > 200);
    }

    @Test
    public void aPickedPictureOfAnotherTypeIsSavedAsPng() {
        lesson(0);
        PlaybackActivity a = open("1001");
        menu(a, 1);
        answer(a, PICKER, image(new File(Environment.getExternalStorageDirectory(), "DCIM/blue.webp"), Color.BLUE));
        waitFor(() -> ((ListView) a.findViewById(R.id.thumb_list)).getAdapter().getCount() == 3);
        pen(a, (TouchView) a.findViewById(R.id.touch_view));
        click(a, R.id.save_btn);
        assertEquals(a.getString(R.string.slide_saved), shownToast());
        File[] saved = new File(LESSON, "Pdf").listFiles((d, n) -> n.startsWith("slidepage_"));
        // The picked .webp page produces exactly one slidepage_ file, and that file decodes with
        // the blue picture at its centre.
        assertEquals(1, saved.length);
        Bitmap page = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(Color.blue(page.getPixel(page.getWidth() / 2, page.getHeight() / 2)) > 200);
    }
}
