package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calnolix.apps.iemaker.base.PlaybackActivity;
import com.calnolix.apps.iemaker.base.SlideActivity;
import com.calnolix.apps.iemaker.base.data.RecorderUtils.RecordItem;
import com.calnolix.apps.iemaker.base.playback.xml.Loader;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Recording a lesson in the editor's host: pages, drawing, recording, saving the course or the slides. */
public class RecordTest extends AppTestBase {

    private static void passTime(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View view(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static void click(Dialog d, String name) {
        d.findViewById(d.getContext().getResources().getIdentifier(name, "id", d.getContext().getPackageName())).performClick();
    }

    private static void menu(Activity a, int id) {
        view(a, "base_layout").findViewWithTag(id).performClick();
    }

    private static void stroke(Activity a) {
        View v = view(a, "touch_view");
        long t = SystemClock.uptimeMillis();
        float[][] pts = {{40, 40}, {80, 60}, {120, 90}};
        for (int i = 0; i < pts.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pts.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, pts[i][0], pts[i][1], 0));
        }
    }

    /** Opens the editor and starts from a whiteboard through the start dialog. */
    private static Activity whiteboard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = login(TEACHER, "teacher1");
        main.findViewById(R.id.main_record_course).performClick();
        Activity a = next(main);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "whiteboard_btn");
        return a;
    }

    private static File courses(Activity a) {
        return new File(a.getFilesDir(), "courses");
    }

    @Test
    public void recordsDrawingAndPageTurnAndSavesCourseThatPlays() throws Exception {
        Activity a = whiteboard();
        view(a, "record_btn").performClick();
        passTime(1200);
        menu(a, 4);
        stroke(a);
        passTime(800);
        menu(a, 3);
        passTime(500);
        view(a, "prev_btn").performClick();
        passTime(500);
        waitFor(() -> "00:03".equals(((TextView) view(a, "duration_txt")).getText().toString()));
        a.onBackPressed();
        Dialog save = ShadowDialog.getLatestDialog();
        click(save, "confirm_btn");
        waitFor(() -> courses(a).listFiles().length == 1 && new File(courses(a).listFiles()[0], "course_index.xml").exists());
        File course = courses(a).listFiles()[0];
        assertTrue(new File(course, "page_index.xml").exists());
        assertTrue(new File(course, "Audio").isDirectory() && new File(course, "head.jpg").exists());

        AtomicReference<Boolean> ok = new AtomicReference<Boolean>();
        Loader loader = new Loader(a, null);
        loader.startload(new File(course, "course_index.xml").getPath(), (l, f, success) -> ok.set(success));
        waitFor(() -> ok.get() != null);
        List<String> kinds = new ArrayList<String>();
        for (RecordItem item : loader.getRecords()) {
            kinds.add(new JSONObject(item.mJSONString).getString("sortid"));
        }
        assertTrue(kinds.toString(), kinds.contains("freepen"));
        assertEquals(kinds.toString(), 3, Collections.frequency(kinds, "whiteboard"));

        String track = course.getPath() + "/Audio/" + loader.getRecordTracks().get(0).mTitle;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlaybackActivity play = Robolectric.buildActivity(PlaybackActivity.class,
                new Intent().putExtra(PlaybackActivity.FILE_PATH, course.getPath())).setup().get();
        assertEquals("00:03", text(play, R.id.total_time));
        waitFor(() -> {
            passTime(200);
            return "00:02".equals(text(play, R.id.time));
        });
    }
}
