/*
 * Covers homework, messages and parent classes end to end: a teacher releases homework with a
 * camera photo, the parent reads it, the teacher sees who read it, and lists recover from a failed
 * first load. These screens use PullToRefreshListView, so row skips the list's own header views
 * and advances the main looper's clock while it polls, since new rows appear on a later frame. The
 * test plays the camera app: it writes a JPEG to Constant.TEMPCARMEARPATH and answers RESULT_OK,
 * with MediaScanner registered under MediaStore.AUTHORITY to answer the framework's call about the
 * file. Server behaviour is swapped per test with server.route and checked through server.table
 * and server.files.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.parentclass.activity.ParentClassDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class HomeworkTest extends AppTestBase {

    /** The i-th row of a screen's list (after the list's own headers), once the server's answer is shown. */
    static View row(Activity a, int i) {
        // getRefreshableView gives the inner ListView, whose positions count the header rows the
        // pull-to-refresh list adds.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.taskList)).getRefreshableView();
        // Adapter position of the wanted row: with one header, i = 0 is position 1.
        int position = list.getHeaderViewsCount() + i;
        // a new row shows at the next frame: let the clock run on to it
        waitFor(() -> {
            // idleFor moves the clock 20 ms on each poll so messages posted for a later frame run;
            // idle alone does not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The row must come before the footers and lie between the first and last visible
            // positions, or getChildAt below would return another row or null.
            return list.getCount() - list.getFooterViewsCount() > position
                    && list.getLastVisiblePosition() >= position && list.getFirstVisiblePosition() <= position;
        });
        // Child index is relative to the first visible position: position 5 with first visible 3
        // is child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Clicks an entry on the main screen and returns the activity that click starts.
     */
    static <T extends Activity> T open(Activity main, int entry) {
        main.findViewById(entry).performClick();
        return next(main);
    }

    /** A teacher releases homework with a photo; the parent sees it with its picture; the teacher sees who read it. */
    @Test
    public void teacherReleasesHomeworkWithPhotoAndParentReadsIt() throws Exception {
        Activity release = open(login(TEACHER, "teacher1"), R.id.main_release_homework);
        Spinner courses = (Spinner) release.findViewById(R.id.coursesView);
        // Three course entries are expected; position 1, chosen below, is stored as courseName 语文
        // in the saved homework.
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3);
        // Submit is tried twice before the form is complete: with no course, then with a course
        // but no content or photo, and each attempt is refused with its own toast.
        release.findViewById(R.id.submit).performClick();
        assertEquals("请选择要发布作业所属课程！", toast());
        courses.setSelection(1);
        LinearLayout classes = (LinearLayout) release.findViewById(R.id.classList);
        // Choosing a course loads the classes for it as checkbox rows; one class is expected.
        waitFor(() -> classes.getChildCount() == 1);
        release.findViewById(R.id.submit).performClick();
        assertEquals("请输入作业内容或拍照作业", toast());

        // the camera app's part: it writes the photo where it was asked to and answers OK
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers MediaScanner so the framework's call about the camera's file output gets an
        // answer under Robolectric.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        release.findViewById(R.id.addImage).performClick();
        // The app asks for the photo with startActivityForResult; the test takes that intent from
        // the shadow instead of starting a camera.
        Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 1280x960 JPEG at the path the app uses for camera output; mkdirs creates parent
        // folders missing in the test's file system.
        File photo = new File(Constant.TEMPCARMEARPATH);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with null data, so the app must take the photo from its path; the wait then
        // checks that the server received exactly one file.
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> server.files.size() == 1);

        type(release, R.id.content, "背诵第三课");
        ((CheckBox) ((LinearLayout) classes.getChildAt(0)).getChildAt(0)).setChecked(true);
        // Submit is followed by two confirmation dialogs, each clicked in turn by confirm.
        release.findViewById(R.id.submit).performClick();
        confirm();
        confirm();
        // The server's first notice is the homework: its homework field is 2 and its course is the
        // one picked.
        JsonObject homework = server.table("notice", "notices").get(0).getAsJsonObject();
        assertEquals("2", homework.get("homework").getAsString());
        assertEquals("语文", homework.get("courseName").getAsString());
        // contentimg holds a path without the /app prefix; adding it gives the key under which the
        // upload is stored in server.files.
        String picture = "/app" + homework.get("contentimg").getAsString();
        assertTrue(server.files.containsKey(picture));
        // A copy that never changes, for use in the lambda below, since release is reassigned
        // later.
        Activity released = release;
        waitFor(() -> {
            TextView content = (TextView) row(released, 0).findViewById(R.id.govContent);
            return content != null && content.getText().toString().equals("背诵第三课");
        });

        Activity list = open(login(PARENT, "parent1"), R.id.main_homework);
        View first = row(list, 0);
        assertEquals("语文", ((TextView) first.findViewById(R.id.txtcourse)).getText().toString());
        ImageView listImage = (ImageView) first.findViewById(R.id.hwImage);
        // The list image's tag holds the full URL: host, port 80, then the picture path; the
        // bitmap loads later, so its drawable is waited for.
        assertEquals("http://app.example:80" + picture, listImage.getTag());
        waitFor(() -> listImage.getDrawable() instanceof BitmapDrawable);
        first.performClick();
        Activity detail = next(list);
        waitFor(() -> text(detail, R.id.contentTV).contains("背诵第三课"));
        ImageView detailImage = (ImageView) detail.findViewById(R.id.hwImage);
        waitFor(() -> detailImage.getDrawable() instanceof BitmapDrawable);
        // Tapping the picture on the detail screen opens a PopupWindow.
        detailImage.performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Back as the teacher, the homework row opens the readers screen, whose title counts one
        // parent who read it and two who did not.
        release = open(login(TEACHER, "teacher1"), R.id.main_release_homework);
        row(release, 0).performClick();
        Activity students = next(release);
        waitFor(() -> text(students, R.id.msg_title).equals("本次作业，查收家长1人，未查收家长2人"));
    }

    /** The device's media scanner, which the framework asks about a camera's file:// output. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * onCreate returns true so the provider counts as started; the other methods return null
         * or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }


    @Test
    public void messagesListOpensDetailAndKeepsTheReadMark() {
        Activity list = open(login(PARENT, "parent1"), R.id.main_message);
        View first = row(list, 0);
        assertEquals("家长会通知", ((TextView) first.findViewById(R.id.messageTitle)).getText().toString());
        // Only the first message is unread: its isNew mark is VISIBLE and the second row's is
        // GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.isNew).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.isNew).getVisibility());
        first.performClick();
        Activity detail = next(list);
        waitFor(() -> text(detail, R.id.contentTitle).equals("家长会通知"));
        assertTrue(text(detail, R.id.content).startsWith("本周五下午三点"));
        // The list started the detail for a result; that result is passed back by hand, after
        // which the first row's mark turns GONE and the server stores the message as readed.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(detail).getResultIntent());
        waitFor(() -> row(list, 0).findViewById(R.id.isNew).getVisibility() == View.GONE);
        assertTrue(server.table("homework", "messages").get(0).getAsJsonObject().get("readed").getAsBoolean());
    }

    @Test
    public void parentClassesListOpensThePageAndCountsTheView() {
        Activity list = open(login(PARENT, "parent1"), R.id.main_parent_class);
        View first = row(list, 0);
        assertEquals("如何培养孩子的阅读习惯", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.tv_comment_count)).getText().toString());
        first.performClick();
        Activity detail = next(list);
        assertTrue(detail instanceof ParentClassDetailActivity);
        assertEquals("家长课堂详细", text(detail, R.id.head_name));
        // The detail's WebView is loaded with the page's absolute URL.
        assertEquals("http://app.school-platform.example:80/parentclass/1.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the page raises the server's viewcount for the class to 13; it is polled because
        // the update arrives after the screen opens.
        waitFor(() -> "13".equals(server.table("homework", "parentclasses").get(0).getAsJsonObject().get("viewcount").getAsString()));
    }

    /** The first load of the list fails; a pull up then loads the first page instead of crashing. */
    @Test
    public void parentClassesLoadOnPullUpAfterAFailedFirstLoad() {
        Activity main = login(PARENT, "parent1");
        // The failing route is set after login, so only the list request fails; StubServer.fail
        // answers with the message the list shows as a toast.
        server.route("/mobile/parent/parentclass", (body, raw) -> stubserver.StubServer.fail("服务器忙"));
        Activity list = open(main, R.id.main_parent_class);
        assertEquals("服务器忙", toast());
        // The route is set back to page through the parentclasses table; a pull up must then load
        // the first page.
        server.route("/mobile/parent/parentclass",
                (body, raw) -> stubserver.StubServer.list(body, server.table("homework", "parentclasses")));
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.taskList);
        NoticeTest.pull(rows, true);
        waitFor(() -> NoticeTest.rows(rows) > 0);
    }

    /** The photo's upload fails: the homework is not sent without it, and the teacher is told. */
    @Test
    public void homeworkIsNotSentWhenItsPhotoFailsToUpload() throws Exception {
        Activity release = open(login(TEACHER, "teacher1"), R.id.main_release_homework);
        Spinner courses = (Spinner) release.findViewById(R.id.coursesView);
        waitFor(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 3);
        courses.setSelection(1);
        LinearLayout classes = (LinearLayout) release.findViewById(R.id.classList);
        waitFor(() -> classes.getChildCount() == 1);
        // The upload route answers code 0 with a message, which the app takes as a failed upload.
        server.route("/web/fileUpload/do", (body, raw) -> {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", "0");
            refused.addProperty("message", "上传失败");
            return refused;
        });
        // The notice count before submitting, to show that no homework is stored.
        int notices = server.table("notice", "notices").size();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        release.findViewById(R.id.addImage).performClick();
        Intent camera = shadowOf(release).getNextStartedActivityForResult().intent;
        File photo = new File(Constant.TEMPCARMEARPATH);
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        type(release, R.id.content, "背诵第三课");
        ((CheckBox) ((LinearLayout) classes.getChildAt(0)).getChildAt(0)).setChecked(true);
        release.findViewById(R.id.submit).performClick();
        // Reads the latest toast directly instead of through toast(), so the toast counter kept by
        // toast() plays no part.
        waitFor(() -> "照片上传失败,请重试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The notices table keeps its size: nothing was saved without the photo.
        assertEquals(notices, server.table("notice", "notices").size());
    }
}
