/*
 * End-to-end tests of PlaybackActivity under Robolectric. Lessons are opened in three ways:
 * through the course page's JavaScript bridge (open), through OpenEngineHelper (engine), or with a
 * direct Intent, and each is then driven by clicks, seek-bar callbacks, touch events and key
 * events. Shared static helpers do the waiting and counting: showing waits for a page index and
 * its bitmap, play moves the main looper in step with real time so the player's timer thread can
 * keep up, and strokes counts drawn paths. The @Before hook fixes the durations the shadow
 * MediaPlayer reports. Private fields and methods are reached through ReflectionHelpers, so their
 * names tie these tests to the player's internals.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.ListView;

import com.calnolix.apps.aidl.CollectParams;
import com.calnolix.apps.aidl.CourseAction;
import com.calnolix.apps.iemaker.base.PageInfo;
import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.playback.SlideInPlayback;
import com.calnolix.apps.iemaker.base.data.CourseShareData;
import com.calnolix.apps.iemaker.base.data.NormalProperty;
import com.calnolix.apps.iemaker.base.widget.TouchView;
import com.calnolix.apps.iemaker.base.widget.VideoAudioPlayDialog;
import com.calnolix.apps.share.ShareType;
import com.galtalin.engine.middleware.OpenEngineHelper;
import com.galtalin.engine.middleware.OpenEngineParam;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import android.graphics.Matrix;

/** Plays the stand-in server's lesson: slides, the recording, media pages; online and from the device. */
public class PlaybackTest extends AppTestBase {
    /**
     * WEIKE is a recorded lesson's folder and KEJIAN a courseware archive, both on the test host.
     */
    static final String WEIKE = "http://course.example:8080/weilaba/lesson1/", KEJIAN = "http://course.example:8080/kejian/lesson1.zip";

    @Before
    public void media() {
        // the host's media: the lesson's track lasts 3 s, the audio page's clip 1 s
        DataSource clip = DataSource.toDataSource(KEJIAN + "/Video/read.m4a");
        // Every data source reports 3000 ms except the audio page's clip, which reports 1000 ms;
        // that makes the lesson show 00:03 and lets the clip end within play(1200).
        ShadowMediaPlayer.setMediaInfoProvider(s -> new MediaInfo(s.equals(clip) ? 1000 : 3000, 0));
    }

    /** The course page's bridge opens the lesson in the player. */
    static PlaybackActivity open(String url, int type) {
        Activity web = WebTest.openCourse();
        // The page's bridge object is fetched by its JavaScript name, and openEngine is called on
        // it reflectively with the lesson URL and type.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webview)).getJavascriptInterface("androidAPIObject");
        ReflectionHelpers.callInstanceMethod(bridge, "openEngine", ClassParameter.from(String.class, url), ClassParameter.from(int.class, type));
        return next(web);
    }

    static SlideInPlayback slides(PlaybackActivity p) {
        // This field stays null until the player has built its slides, which showing allows for.
        return ReflectionHelpers.getField(p, "mSlideInPlayback");
    }

    static TouchView page(PlaybackActivity p) {
        return (TouchView) p.findViewById(R.id.touch_view);
    }

    /** Waits for the slides to show the page with the given index. */
    static void showing(PlaybackActivity p, int index) {
        // Waits until the slides exist, a page is current at the given index and its bitmap has
        // been decoded onto the touch view.
        waitFor(() -> slides(p) != null && slides(p).getCurrentPageInfo() != null && slides(p).getCurPageIndex() == index
                && page(p).getImageBitmap() != null);
    }

    /** A touch of one finger or two at the given x, y pairs. */
    static MotionEvent fingers(int action, float... xy) {
        // Values are read as x, y pairs, one pointer per pair; an odd last value is ignored.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, pressure and size are 1, and there are no meta or button
        // states; only the pointers and their positions matter to the view.
        return MotionEvent.obtain(0, 0, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static Drawable thumb(ListView thumbs, int i) {
        // Reads the thumbnail in the i-th visible row; getChildAt only covers rows that have been
        // laid out.
        return ((ImageView) thumbs.getChildAt(i).findViewById(R.id.thumb)).getDrawable();
    }

    @Test
    public void theLessonOpensOnItsSlidesAndPagesThrough() {
        PlaybackActivity p = open(WEIKE, 1);
        showing(p, 0);
        // The first page of the lesson is the image whose name ends in _p1.jpg.
        assertTrue(slides(p).getCurrentPageInfo().mPath.endsWith("_p1.jpg"));
        p.findViewById(R.id.next_btn).performClick();
        showing(p, 1);
        p.findViewById(R.id.prev_btn).performClick();
        showing(p, 0);
        // the thumbnails come from the lesson's Thumb folder; a tap on one shows its page
        ListView thumbs = (ListView) p.findViewById(R.id.thumb_list);
        // Waits for both rows and for the second thumbnail's bitmap to load; until then its
        // drawable is not a BitmapDrawable.
        waitFor(() -> thumbs.getChildCount() == 2 && thumb(thumbs, 1) instanceof BitmapDrawable);
        assertEquals(80, ((BitmapDrawable) thumb(thumbs, 1)).getBitmap().getWidth());
        // Passes row 1's view with position 1 and id 1, as a tap would.
        thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
        showing(p, 1);
        // two fingers spreading apart zoom the page in
        TouchView view = page(p);
        // getRatio is private, so it is called reflectively before and after the gesture.
        float ratio = ReflectionHelpers.callInstanceMethod(view, "getRatio");
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 60, 60));
        // The pointer index 1 is shifted into the action's high bits, marking the second finger as
        // the one going down.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 80, 80));
        // The finger gap grows from about 28 to about 113 px, roughly four times as wide, so the
        // zoom ratio must rise.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 40, 40, 120, 120));
        assertTrue((float) ReflectionHelpers.callInstanceMethod(view, "getRatio") > ratio);
    }

    /** Lets the lesson play for ms of its time (the player's clock), the sync timer running on its own thread. */
    static void play(long ms) {
        // Runs ms/50 steps, rounded up; each advances the looper's clock by 50 ms and then sleeps
        // 60 ms of real time, so the timer thread, which follows the wall clock, keeps pace.
        // play(1300), for example, is 26 steps and takes about 1.56 s.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever the timer posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The strokes drawn on the page's paint view. */
    static int strokes(PlaybackActivity p) {
        int n = 0;
        // The paint view keeps one entry per user in mUserPath, each with its own mPathList; the
        // count is the sum of them all.
        for (Object user : (List<?>) ReflectionHelpers.getField(page(p).getPaintView(), "mUserPath")) {
            n += ((List<?>) ReflectionHelpers.getField(user, "mPathList")).size();
        }
        return n;
    }

    @Test
    public void theRecordingPlaysItsStrokePausesSeeksAndEndsOnTheSlides() {
        PlaybackActivity p = open(WEIKE, 1);
        showing(p, 0);
        p.findViewById(R.id.playback_btn).performClick();
        // Status 1 is playing; the test also uses 2 for paused and 0 for stopped.
        waitFor(() -> p.getPlayStatus() == 1);
        // The 3000 ms reported by the media hook is shown as 00:03.
        assertEquals("00:03", text(p, R.id.total_time));
        assertEquals(0, strokes(p));
        play(1300);
        // The recording's first stroke is drawn by 1.3 s into playback.
        assertEquals(1, strokes(p));

        p.findViewById(R.id.play_btn).performClick();
        assertEquals(2, p.getPlayStatus());
        play(100);
        // The time label is read while paused and must not change after another 500 ms.
        String at = text(p, R.id.time);
        play(500);
        assertEquals(at, text(p, R.id.time));
        p.findViewById(R.id.play_btn).performClick();
        assertEquals(1, p.getPlayStatus());

        // dragging the bar past the first section's mark jumps to the second section, the second page
        SeekBar bar = (SeekBar) ((ViewGroup) p.findViewById(R.id.seekbar_view)).getChildAt(0);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // The listener is called directly around setProgress, so the jump happens when tracking
        // stops, just as it would after a real drag.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1500);
        drag.onStopTrackingTouch(bar);
        play(200);
        assertEquals(1, p.getPlayStatus());
        // The second section's page starts with no strokes drawn.
        assertEquals(0, strokes(p));
        // 1200 ms more runs past the end of the 3000 ms track, and the player returns to the first
        // slide and stops.
        play(1200);
        showing(p, 0);
        assertEquals(0, p.getPlayStatus());
        assertEquals(View.VISIBLE, p.findViewById(R.id.slide_left_bar).getVisibility());
        // played again, Back stops it and goes back to the slides; Close leaves
        p.findViewById(R.id.playback_btn).performClick();
        waitFor(() -> p.getPlayStatus() == 1);
        // The slide bar is hidden while the recording plays and shown again once playback stops.
        assertEquals(View.GONE, p.findViewById(R.id.slide_left_bar).getVisibility());
        p.findViewById(R.id.back_btn).performClick();
        assertEquals(0, p.getPlayStatus());
        assertEquals(View.VISIBLE, p.findViewById(R.id.slide_left_bar).getVisibility());
        p.findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.isFinishing());
        // Close finishes the player with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
    }

    /** Opens a lesson the way the app's web bridge does, from a host screen, with the slides or without. */
    static PlaybackActivity engine(String path, boolean slides, int type) {
        Activity host = start(Activity.class);
        OpenEngineParam param = new OpenEngineParam();
        param.setContext(host);
        param.setPath(path);
        // The cache path ends with a separator.
        param.setCachePath(host.getExternalCacheDir().getPath() + "/");
        param.setIsShowSlide(slides);
        param.setPlaybackType(type);
        // OpenEngineHelper is a shared instance; it starts the player from the host context set
        // above.
        OpenEngineHelper.getInstance().openEngine(param);
        return next(host);
    }

    @Test
    public void aLessonOnTheDevicePlaysWithItsVolumeAndEndsWithItsProperties() throws Exception {
        // the host app's course service, bound by the player for collect and praise
        List<String> asked = new ArrayList<String>();
        // Each call on the stub is logged by name, so the test can check which of them the buttons
        // reached and in what order.
        CourseAction.Stub service = new CourseAction.Stub() {
            @Override public void shareCourse(String resource) { asked.add("share"); }
            @Override public void collectCourse(CollectParams params) { asked.add("collect"); }
            @Override public void praiseCourse(CollectParams params) { asked.add("praise"); }
        };
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Binding an intent with this action, limited to the app's own package, connects to the
        // stub.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(pkg + ".course.action").setPackage(pkg), new ComponentName(pkg, "CourseService"), service);
        File lesson = new File(Environment.getExternalStorageDirectory(), "lessons/lesson1");
        // The lesson's files are copied onto external storage, so it plays from the device rather
        // than from the network.
        copy(new File("stubs/server/www/weilaba/lesson1"), lesson);
        // Without slides and with type 0, playback starts with no click, as the wait for status 1
        // shows.
        PlaybackActivity p = engine(lesson.getPath(), false, 0);
        for (int id : new int[] {R.id.share_btn, R.id.collect_btn, R.id.praise_btn}) {
            assertEquals(View.VISIBLE, p.findViewById(id).getVisibility());
        }
        p.findViewById(R.id.collect_btn).performClick();
        p.findViewById(R.id.praise_btn).performClick();
        // Only collect and praise reach the service, in the order they were clicked; share is
        // never called here.
        assertEquals(Arrays.asList("collect", "praise"), asked);
        waitFor(() -> p.getPlayStatus() == 1);
        play(1300);
        assertEquals(1, strokes(p));

        // a section on (the second page), then a section back (the first)
        SeekBar bar = (SeekBar) ((ViewGroup) p.findViewById(R.id.seekbar_view)).getChildAt(0);
        p.findViewById(R.id.forward_btn).performClick();
        play(200);
        // Forward moves to the next section, at 2000 ms or later on the seek bar.
        assertTrue(bar.getProgress() >= 2000);
        assertEquals(0, strokes(p));
        Thread.sleep(600);
        p.findViewById(R.id.rewind_btn).performClick();
        play(200);
        // Rewind goes back to the first section, before 1000 ms.
        assertTrue(bar.getProgress() < 1000);

        AudioManager audio = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // onKeyDown consumes volume-up, shows the volume panel and raises the music stream by one
        // step.
        assertTrue(p.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(View.VISIBLE, p.findViewById(R.id.volume_panel).getVisibility());
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Letting the lesson run out finishes the player by itself.
        play(3000);
        assertTrue(p.isFinishing());
        // The result carries the lesson's properties under the player's extra name.
        NormalProperty property = shadowOf(p).getResultIntent().getParcelableExtra(PlaybackActivity.EXTRA_NAME_COURSE_PROPERTY);
        assertEquals(3000, property.mCount);
        assertEquals(lesson.getPath(), property.mPath);
    }

    /** The host's own share entry, picked before the host's course service has connected, leaves the player open. */
    @Test
    public void sharingToTheHostWithoutItsServiceLeavesThePlayerOpen() {
        Activity host = start(Activity.class);
        Intent intent = new Intent(host, PlaybackActivity.class);
        intent.putExtra(PlaybackActivity.FILE_PATH, WEIKE);
        intent.putExtra(PlaybackActivity.CACHE_ROOT, host.getExternalCacheDir().getPath() + "/");
        // Share data is passed straight in the intent; no course service is bound in this test.
        intent.putExtra(PlaybackActivity.COURSE_SHARE_DATA, new CourseShareData(null, 7, "lesson1", "Tom", null, "lesson1"));
        PlaybackActivity p = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        p.findViewById(R.id.share_btn).performClick();
        // The share choices appear in a popup window, and their grid is taken from the most recent
        // one.
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_gridView);
        // The item is picked by its contacts share type as the position, with a null view.
        grid.performItemClick(null, ShareType.SHARE_TYPE_CONTACTS, 0);
        assertFalse(p.isFinishing());
    }

    static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            // Walks the tree depth-first; a folder is only created as the parent of a file inside
            // it, so empty folders are skipped.
            for (File f : from.listFiles()) {
                copy(f, new File(to, f.getName()));
            }
        } else {
            to.getParentFile().mkdirs();
            // Files.copy without options fails if the target already exists, so each test copies
            // into a fresh location.
            Files.copy(from.toPath(), to.toPath());
        }
    }

    @Test
    public void anAudioPageOfACoursewarePlaysInTheMediaDialogUntilItStops() {
        // A courseware archive is opened with slides and type 18.
        PlaybackActivity p = engine(KEJIAN, true, 18);
        showing(p, 0);
        // Courseware has no recording, so the playback button is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.playback_btn).getVisibility());
        p.findViewById(R.id.next_btn).performClick();
        showing(p, 1);
        assertEquals(PageInfo.PAGE_TYPE.AUDIO, slides(p).getCurrentPageInfo().mPageType);
        // The audio page's media button opens the dialog, which starts the clip at once.
        page(p).findViewById(R.id.video_btn).performClick();
        VideoAudioPlayDialog dialog = (VideoAudioPlayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        MediaPlayer player = ReflectionHelpers.getField(dialog, "mAudioPlayer");
        assertTrue(player.isPlaying());
        // After 1200 ms the 1000 ms clip has ended: the dialog clears its player field, and the
        // player itself is in the END state.
        play(1200);
        assertNull(ReflectionHelpers.getField(dialog, "mAudioPlayer"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        p.findViewById(R.id.back_btn).performClick();
        waitFor(p::isFinishing);
    }

    @Test
    public void aMissingLessonSaysSoAndCloses() {
        // The archive is not on the host, so the player shows the invalid-course message.
        PlaybackActivity p = engine("http://course.example:8080/weilaba/none.zip", true, 0);
        assertEquals(p.getString(R.string.invalid_course), toast());
        // The player closes on its own within about 600 ms of showing the message.
        play(600);
        assertTrue(p.isFinishing());
    }

    @Test
    public void aZoomedPageFollowsOneFinger() {
        PlaybackActivity p = open(WEIKE, 1);
        showing(p, 0);
        TouchView view = page(p);
        // Zooms in first, the same way as in the first test, then lifts both fingers, so the
        // single-finger drag below starts on a page larger than the view.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 60, 60));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 60, 80, 80));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 40, 40, 120, 120));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 40, 120, 120));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 40, 40));
        float[] before = new float[9], after = new float[9];
        // Matrix values are read before and after the drag to compare the page's horizontal shift.
        view.getImageViewMatrix().getValues(before);
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100, 100));
        // The finger moves 20 px left and 10 px up, so the page's x translation must fall.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 80, 90));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 80, 90));
        view.getImageViewMatrix().getValues(after);
        assertTrue(after[Matrix.MTRANS_X] < before[Matrix.MTRANS_X]);
    }
}
