/*
 * Exercises the notice screens: the three-tab notice host, the separate government, school and
 * class lists, a teacher releasing a class notice, and recovery after a failed first load. The
 * lists are PullToRefreshListViews paged ten rows at a time; pull fakes a finger drag to refresh
 * or load the next page, and rows reads the wrapped adapter's count to tell how many notices are
 * loaded. Tab fragments are found by tag once created, so a tab is selected before its list is
 * fetched. Read state is checked both on each row's isNew mark and in the server's reads table.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenribex.wypt.notice.activity.NoticeCheckCaseActivity_;

import org.junit.Test;

public class NoticeTest extends AppTestBase {

    static int rows(PullToRefreshListView list) {
        // Once headers are added the adapter is a HeaderViewListAdapter; its wrapped adapter
        // counts only notice rows, and no adapter yet counts as zero.
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
        return a == null ? 0 : a.getWrappedAdapter().getCount();
    }

    /** A finger pulls the list down (refresh) or, at its end, up (next page). */
    static void pull(PullToRefreshListView list, boolean up) {
        ListView lv = list.getRefreshableView();
        // Scrolls to the last data row for a pull up, or to the top for a pull down, so the drag
        // starts at the end it needs.
        lv.setSelection(up ? lv.getCount() - 1 - lv.getFooterViewsCount() : 0);
        // Measuring and laying out at the current size applies the selection at once, before the
        // touch events arrive.
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        long t = SystemClock.uptimeMillis();
        // The drag starts at mid-height; d = -1 moves the finger up and 1 moves it down.
        float y = list.getHeight() / 2f, d = up ? -1 : 1;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        // Two short moves then a long one, 600 pixels from the start; every event carries the same
        // time t.
        for (float dy : new float[] {30, 60, 600}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + d * dy, 0));
        }
        // Lifting the finger at the far point ends the pull.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + d * 600, 0));
    }

    /** The tab bar (Robolectric's TabHost keeps its tabs off the screen: they are chosen by number). */
    static FragmentTabHost tabs(Activity a) {
        return (FragmentTabHost) a.findViewById(android.R.id.tabhost);
    }

    static PullToRefreshListView tab(FragmentActivity a, String fragment) {
        // Waits until the fragment with that tag is added, then takes the list from its view.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(fragment) != null);
        return (PullToRefreshListView) a.getSupportFragmentManager().findFragmentByTag(fragment).getView()
                .findViewById(R.id.taskList);
    }

    static View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Child index is the header count plus i, less the first visible position.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    static String message(View row) {
        return ((TextView) row.findViewById(R.id.message)).getText().toString();
    }

    static <T extends Activity> T open(Activity main, int entry) {
        main.findViewById(entry).performClick();
        return next(main);
    }

    @Test
    public void theThreeTabsListTheirNoticesAndPage() {
        FragmentActivity notice = open(login(PARENT, "parent1"), R.id.main_notice);
        // Selects the last tab; the loop then waits for each tab's fragment by tag.
        tabs(notice).setCurrentTab(2);
        // Notices per tab: 12, 12 and 11, so the first page shows 10 and one pull up loads the
        // remaining 2 or 1.
        int[] all = {12, 12, 11};
        String[] tabs = {"GovNoticeFragment", "SchoolNoticeFragment", "ClassNoticeFragment"};
        for (int i = 0; i < 3; i++) {
            PullToRefreshListView list = tab(notice, tabs[i]);
            int total = all[i];
            waitFor(() -> rows(list) == 10);
            pull(list, true);
            waitFor(() -> rows(list) == total);
            // A pull down refreshes, and the list goes back to its first page of 10.
            pull(list, false);
            waitFor(() -> rows(list) == 10);
        }
        assertEquals("一年级1班第11条班级通知内容。", message(row(tab(notice, "ClassNoticeFragment"), 0)));
    }

    /** Opens the first (unread) row's detail, comes back, and sees the row marked read. */
    static void readFirstRow(Activity host, PullToRefreshListView rows) {
        // Expects a first page of ten rows whose first row is unread.
        waitFor(() -> rows(rows) == 10);
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.isNew).getVisibility());
        row(rows, 0).performClick();
        Activity detail = next(host);
        waitFor(() -> text(detail, R.id.contentTV).trim().endsWith("内容。"));
        detail.findViewById(R.id.head_left).performClick();
        // The detail's result goes back to the host by hand; the row's isNew mark then turns
        // INVISIBLE.
        shadowOf(host).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> row(rows, 0).findViewById(R.id.isNew).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aDetailOpensAndItsRowIsMarkedReadOnReturn() {
        Activity main = login(PARENT, "parent1");
        for (int entry : new int[] {R.id.main_gov_notice, R.id.main_school_notice}) {
            Activity list = open(main, entry);
            readFirstRow(list, (PullToRefreshListView) list.findViewById(R.id.taskList));
        }
        FragmentActivity notice = open(main, R.id.main_notice);
        tabs(notice).setCurrentTab(2);
        readFirstRow(notice, tab(notice, "ClassNoticeFragment"));
        // One read each for the government, school and class notice, as recorded by the server.
        assertEquals(3, server.table("notice", "reads").size());
    }

    @Test
    public void aTeacherReleasesANoticeTheParentReadsItAndTheTeacherCountsReaders() {
        FragmentActivity notice = open(login(TEACHER, "teacher1"), R.id.main_notice);
        tabs(notice).setCurrentTab(2);
        waitFor(() -> notice.findViewById(R.id.insert).getVisibility() == View.VISIBLE);
        notice.findViewById(R.id.insert).performClick();
        Activity release = next(notice);
        PullToRefreshListView own = (PullToRefreshListView) release.findViewById(R.id.taskList);
        waitFor(() -> rows(own) == 10);
        // The class checkboxes are found inside the release screen's list view, not directly on
        // the activity.
        LinearLayout classes = (LinearLayout) own.findViewById(R.id.classList);
        release.findViewById(R.id.submit).performClick();
        assertEquals("请输入通知内容", toast());
        ((CheckBox) ((LinearLayout) classes.getChildAt(0)).getChildAt(0)).setChecked(true);
        type(release, R.id.content, "明天春游");
        release.findViewById(R.id.submit).performClick();
        confirm();
        waitFor(release::isFinishing);
        // The new notice is first in the server's table and targets class 101.
        JsonObject sent = server.table("notice", "notices").get(0).getAsJsonObject();
        assertEquals("101", sent.get("classId").getAsString());

        Activity parentList = open(login(PARENT, "parent1"), R.id.main_class_notice);
        PullToRefreshListView rows = (PullToRefreshListView) parentList.findViewById(R.id.taskList);
        waitFor(() -> rows(rows) == 10);
        assertEquals("明天春游", message(row(rows, 0)));
        row(rows, 0).performClick();
        Activity read = next(parentList);
        waitFor(() -> text(read, R.id.contentTV).contains("明天春游"));

        Activity teacherList = open(login(TEACHER, "teacher1"), R.id.main_class_notice);
        PullToRefreshListView mine = (PullToRefreshListView) teacherList.findViewById(R.id.taskList);
        waitFor(() -> rows(mine) == 10);
        row(mine, 0).performClick();
        Activity detail = next(teacherList);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.noticeReceive).getVisibility());
        detail.findViewById(R.id.noticeReceive).performClick();
        Activity check = next(detail);
        assertTrue(check instanceof NoticeCheckCaseActivity_);
        // The teacher's readers screen counts one parent who read the notice and two who did not.
        waitFor(() -> text(check, R.id.msg_title).equals("班级通知，查收家长1人，未查收家长2人"));
    }

    @Test
    public void govNoticesLoadOnPullUpAfterAFailedFirstLoad() throws Exception {
        Activity main = login(PARENT, "parent1");
        server.route("/mobile/notice/govnotice", (body, raw) -> stubserver.StubServer.fail("服务器忙"));
        Activity list = open(main, R.id.main_gov_notice);
        assertEquals("服务器忙", toast());
        // server.reset drops the failing route, so the pull up that follows gets the normal first
        // page of ten.
        server.reset();
        PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.taskList);
        pull(rows, true);
        waitFor(() -> rows(rows) == 10);
    }
}
