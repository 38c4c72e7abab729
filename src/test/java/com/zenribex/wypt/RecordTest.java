/*
 * Robolectric tests that drive the lesson editor (SlideActivity) and the player (PlaybackActivity)
 * through their views. The private helpers find views by resource name, press tool-bar buttons by
 * tag, send synthetic touch strokes and answer picker requests. Nothing moves on the main looper's
 * clock except through passTime or AppTestBase's waitFor, so each test interleaves taps with
 * explicit time steps. After saving, the tests check what was written under the app's files dir
 * ("courses" or "slides"), and one test reloads the saved course with Loader and plays it. Each
 * test builds its own activities, and the helpers share no state.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.BaseUtils;
import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.SlideActivity;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;
import com.libs.yilib.pickimages.MediaInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recording a lesson in the editor's host: pages, drawing, recording, saving the course or the slides. */
public class RecordTest extends AppTestBase {

    @Before
    public void mountStorage() {
        // This runs before every test, so any code that checks the external storage state sees it
        // as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void passTime(long ms) {
        // The looper's clock moves by ms and every task due in that span runs. The recording timer
        // and delayed posts only advance through this call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View view(Activity a, String name) {
        // The editor's ids are resolved from their resource names in the activity's own package
        // rather than through R.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static void click(Dialog d, String name) {
        // This resolves the name the same way, but against the dialog's context, because dialog
        // views are not in the activity's hierarchy.
        d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName())).performClick();
    }

    static void menu(Activity a, int id) {
        // The tool-bar buttons under base_layout carry Integer tags. The int autoboxes and
        // findViewWithTag compares with equals, so menu(a, 4) presses the button tagged 4.
        view(a, "base_layout").findViewWithTag(id).performClick();
    }

    /** Answers the picker that the click starts with the file. */
    private static void pick(Activity a, Runnable click, File file) {
        // The click must start an activity for result. getNextStartedActivityForResult takes that
        // request, and receiveResult answers it with RESULT_OK and a one-item "pic_img_result"
        // list.
        click.run();
        ArrayList<MediaInfo> picked = new ArrayList<MediaInfo>();
        picked.add(new MediaInfo(file.getPath()));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("pic_img_result", picked));
    }

    /** A stroke of 12 points from x=20 to x=300. */
    static void stroke(Activity a) {
        View v = view(a, "touch_view");
        // All events share this down time. Each event's own time is 20 ms after the previous one,
        // so the stroke lasts 220 ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 12; i++) {
            // Point 0 is DOWN, point 11 is UP and points 1 to 10 are MOVEs, so the stroke is one
            // gesture.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The 11f makes the division float: x runs 20, 45.45, 70.9 … 300, and y climbs 4 px
            // per point from 40 to 84.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 20 + i * 280 / 11f, 40 + i * 4, 0));
        }
    }

    /** Starts from a whiteboard through the editor's start dialog. */
    static Activity whiteboard(Activity a) {
        // The start dialog may be shown after the activity is set up, so the test waits until one
        // is showing before pressing its whiteboard button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "whiteboard_btn");
        return a;
    }

    /** Opens the editor from the main screen, as a teacher. */
    private static Activity whiteboard() {
        // The test logs in as the teacher. next(main) then gives the editor that the record-course
        // button started.
        Activity main = login(TEACHER, "teacher1");
        main.findViewById(R.id.main_record_course).performClick();
        return whiteboard(next(main));
    }

    private static Activity whiteboard(Intent intent) {
        // setup() takes the editor through create, start and resume with the given intent before
        // the start dialog is answered.
        return whiteboard(Robolectric.buildActivity(SlideActivity.class, intent).setup().get());
    }

    private static File courses(Activity a) {
        return new File(a.getFilesDir(), "courses");
    }

    @Test
    public void recordsDrawingAndPageTurnAndSavesCourseThatPlays() throws Exception {
        // The clock steps below add up to 1200 + 800 + 500 + 500 = 3000 ms of recording, which is
        // why the duration label must read 00:03.
        Activity a = whiteboard();
        view(a, "record_btn").performClick();
        passTime(1200);
        menu(a, 4);
        stroke(a);
        stroke(a);
        view(a, "pensetting_undo_btn").performClick();
        menu(a, 5);
        stroke(a);
        passTime(800);
        menu(a, 3);
        passTime(500);
        view(a, "prev_btn").performClick();
        passTime(500);
        waitFor(() -> "00:03".equals(((TextView) view(a, "duration_txt")).getText().toString()));
        a.onBackPressed();
        // Confirming the back-press dialog saves a recorded course rather than discarding it.
        click(ShadowDialog.getLatestDialog(), "confirm_btn");
        // the saving dialog closes once the course is written and moved to its folder
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());
        // The test waits for both the single course folder and its index, because the folder can
        // exist before the index is written.
        waitFor(() -> courses(a).listFiles().length == 1 && new File(courses(a).listFiles()[0], "course_index.xml").exists());
        File course = courses(a).listFiles()[0];
        // the pages are written beside the course index, on the saving thread
        for (String f : new String[] {"page_index.xml", "Audio", "Pdf", "head.jpg"}) {
            waitFor(() -> new File(course, f).exists());
        }

        // The load callback sets this holder, which stays null until it arrives. A final holder is
        // needed for the lambda.
        AtomicReference<Boolean> ok = new AtomicReference<Boolean>();
        Loader loader = new Loader(a, null);
        loader.startload(new File(course, "course_index.xml").getPath(), (l, f, success) -> ok.set(success));
        waitFor(() -> ok.get() != null);
        List<String> kinds = new ArrayList<String>();
        int points = 0;
        for (RecordItem item : loader.getRecords()) {
            JSONObject record = new JSONObject(item.mJSONString);
            kinds.add(record.getString("sortid"));
            // Only records carrying a freepen array add points. Two strokes of 12 points give the
            // 24 asserted below.
            points += record.has("freepen") ? record.getJSONArray("freepen").length() : 0;
        }
        // both strokes replay whole, the second one undone
        assertEquals(24, points);
        assertTrue(kinds.toString(), kinds.contains("laser") && kinds.contains("penshow"));
        assertEquals(kinds.toString(), 3, Collections.frequency(kinds, "whiteboard"));

        String track = course.getPath() + "/Audio/" + loader.getRecordTracks().get(0).mTitle;
        // ShadowMediaPlayer needs media info registered for a data source before it will play it.
        // Here that is 3000 ms with no preparation delay, matching the recorded length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<PlaybackActivity> player = Robolectric.buildActivity(PlaybackActivity.class,
                new Intent().putExtra(PlaybackActivity.FILE_PATH, course.getPath())).setup();
        PlaybackActivity play = player.get();
        assertEquals("00:03", text(play, R.id.total_time));
        // Each check advances the player 200 ms until its elapsed-time label shows 00:02.
        waitFor(() -> {
            passTime(200);
            return "00:02".equals(text(play, R.id.time));
        });
        // Tearing down the player stops its playback timers from running into later tests.
        player.pause().stop().destroy();
    }

    @Test
    public void savingSlidesOnlyWritesPageIndexAndPages() {
        Activity a = whiteboard();
        menu(a, 4);
        stroke(a);
        // With nothing recorded, back press saves straight into "slides" without a confirm dialog,
        // and the activity finishes.
        a.onBackPressed();
        waitFor(a::isFinishing);
        File[] slides = new File(a.getFilesDir(), "slides").listFiles();
        assertEquals(1, slides.length);
        for (String f : new String[] {"page_index.xml", "Pdf/pdf_page_1.jpg", "head.jpg"}) {
            assertTrue(f, new File(slides[0], f).exists());
        }
    }

    @Test
    public void pausedRecordingAsksBeforeResumingAndDiscardDeletesTheCourse() {
        ActivityController<SlideActivity> c = open(pdf("lesson", 1));
        Activity a = c.get();
        // The one-page folder is loaded asynchronously, and recording starts only after its single
        // thumbnail is in the list.
        waitFor(() -> ((AdapterView<?>) view(a, "thumnails_list_h")).getAdapter().getCount() == 1);
        view(a, "record_btn").performClick();
        passTime(1000);
        // The course folder takes the opened folder's name, "lesson".
        assertEquals("lesson", courses(a).list()[0]);
        view(a, "pause_btn").performClick();
        assertEquals(View.GONE, view(a, "pause_btn").getVisibility());
        // A pause/resume cycle leaves recording paused. The confirm dialog then decides, and its
        // positive button restores the pause button after 100 ms.
        c.pause().resume();
        assertEquals(View.GONE, view(a, "pause_btn").getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        passTime(100);
        assertEquals(View.VISIBLE, view(a, "pause_btn").getVisibility());
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "discard_btn");
        // Discarding removes the course folder, so the courses directory ends up empty.
        waitFor(() -> courses(a).list().length == 0);
    }

    @Test
    public void hornVersionSavesCourseAndSlideCopy() {
        // Course type 18 hides the record button, yet a confirmed back press still writes a
        // course.
        Activity a = whiteboard(new Intent().putExtra(SlideActivity.COURSE_TYPE, 18));
        assertEquals(View.GONE, view(a, "record_btn").getVisibility());
        menu(a, 4);
        stroke(a);
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog(), "confirm_btn");
        waitFor(a::isFinishing);
        // the course (with its horns' Audio/) and a copy of the pages as slides
        assertTrue(new File(courses(a).listFiles()[0], "Audio").isDirectory());
        assertTrue(new File(courses(a).listFiles()[0], "Pdf/pdf_page_1.jpg").exists());
        assertTrue(new File(new File(a.getFilesDir(), "slides").listFiles()[0], "page_index.xml").exists());
    }

    @Test
    public void recordsOverBackgroundMusicUntilItEnds() throws Exception {
        Activity a = whiteboard(new Intent().putExtra(SlideActivity.AUTO_PICK_MEDIA, true));
        File music = new File(a.getFilesDir(), "song.mp3");
        // The empty file is enough because ShadowMediaPlayer plays the duration registered for its
        // path, 2000 ms.
        music.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        pick(a, () -> view(a, "record_btn").performClick(), music);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("song.mp3"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 2500 ms passes the music's 2000 ms end, so the editor shows a second dialog naming the
        // same song.
        passTime(2500);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(confirm, end);
        assertTrue(shadowOf(end).getMessage().toString().contains("song.mp3"));
        File course = courses(a).listFiles()[0];
        // The music is copied into the course's Audio folder and keeps its .mp3 extension.
        waitFor(() -> new File(course, "Audio").list().length == 1);
        assertTrue(new File(course, "Audio").list()[0].endsWith(".mp3"));
    }

    /** A "PDF" folder: page images pdf_page_1.jpg .. */
    private static File pdf(String name, int pages) {
        // Page i is 60 + i px wide (61, 62, 63 …). Tests tell pages apart after reordering by
        // reading back those widths.
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        folder.mkdirs();
        for (int i = 1; i <= pages; i++) {
            BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888), folder + "/pdf_page_" + i + ".jpg");
        }
        return folder;
    }

    private static ActivityController<SlideActivity> open(File folder) {
        // The editor opens the folder named by the "load_file_path" extra.
        return Robolectric.buildActivity(SlideActivity.class,
                new Intent().putExtra("load_file_path", folder.getPath())).setup();
    }

    @Test
    public void opensFolderReordersDeletesAndInsertsPages() throws Exception {
        File folder = pdf("pdf", 3);
        Activity a = open(folder).get();
        AdapterView<?> thumbs = (AdapterView<?>) view(a, "thumnails_list_h");
        // Thumbnails fill in asynchronously, so the test waits for all three before reading child
        // views.
        waitFor(() -> thumbs.getAdapter().getCount() == 3);
        // a long press on the first page drags it onto the last, then the (new) first is deleted
        View first = thumbs.getChildAt(0), last = thumbs.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        thumbs.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5, 0));
        // Holding for 1000 ms between DOWN and UP makes the press a long press that starts the
        // drag. The UP then lands on the third thumbnail.
        passTime(1000);
        thumbs.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, last.getLeft() + 5, last.getTop() + 5, 0));
        passTime(100);
        // The view with id 101 inside the first thumbnail deletes that page. After the drag the
        // order was 62, 63, 61 px, so the 62 px page goes and 63, 61 remain.
        thumbs.getChildAt(0).findViewById(101).performClick();
        assertEquals(2, thumbs.getAdapter().getCount());
        File big = new File(folder.getParent(), "big.mp4");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // 51L << 20 is 53,477,376 bytes, just over the 50 MB limit that the toast below
            // states.
            raf.setLength(51L << 20);
        }
        pick(a, () -> menu(a, 8), big);
        assertEquals("文件太大(不能超过50M)", toast());
        File audio = new File(folder.getParent(), "a.mp3");
        audio.createNewFile();
        // The picked audio becomes a third page of type AUDIO that reuses the page image
        // pdf_page_3.jpg. The index check below shows this.
        pick(a, () -> menu(a, 9), audio);
        // the camera app writes its photo where it was asked to
        Robolectric.setupContentProvider(HomeworkTest.MediaScanner.class, MediaStore.AUTHORITY);
        menu(a, 2);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BaseUtils.writeToCacheJPEG(Bitmap.createBitmap(70, 40, Bitmap.Config.ARGB_8888), photo.getPath());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(4, thumbs.getAdapter().getCount());
        a.onBackPressed();
        waitFor(a::isFinishing);
        String index = new String(Files.readAllBytes(new File(folder, "page_index.xml").toPath()), "UTF-8");
        // The number of "<page " openings is the split length minus one: 4 pages (63, 61, the
        // audio page and the 70 px photo).
        assertEquals(4, index.split("<page ").length - 1);
        assertTrue(index, index.contains("page_type=\"AUDIO\" path=\"pdf_page_3.jpg\" media_path=\"a.mp3\""));
        assertEquals(63, BaseUtils.loadBitmapOptions(folder + "/Pdf/pdf_page_1.jpg").outWidth);
        assertEquals(61, BaseUtils.loadBitmapOptions(folder + "/Pdf/pdf_page_2.jpg").outWidth);
        assertTrue(new File(folder, "Video/a.mp3").exists());
        assertEquals(70, BaseUtils.loadBitmapOptions(folder + "/Pdf/pdf_page_4.jpg").outWidth);
    }
}
