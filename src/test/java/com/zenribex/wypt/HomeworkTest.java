package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenribex.wypt.parentclass.activity.ParentClassDetailActivity;

import org.junit.Test;

public class HomeworkTest extends AppTestBase {

    /** The i-th row of a screen's list (after the list's own headers), once the server's answer is shown. */
    static View row(Activity a, int i) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.taskList)).getRefreshableView();
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + i);
        return list.getChildAt(list.getHeaderViewsCount() + i);
    }

    static <T extends Activity> T open(Activity main, int entry) {
        main.findViewById(entry).performClick();
        return next(main);
    }

    @Test
    public void messagesListOpensDetailAndKeepsTheReadMark() {
        Activity list = open(login(PARENT, "parent1"), R.id.main_message);
        View first = row(list, 0);
        assertEquals("家长会通知", ((TextView) first.findViewById(R.id.messageTitle)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.isNew).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.isNew).getVisibility());
        first.performClick();
        Activity detail = next(list);
        waitFor(() -> text(detail, R.id.contentTitle).equals("家长会通知"));
        assertTrue(text(detail, R.id.content).startsWith("本周五下午三点"));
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
        assertEquals("http://app.school-platform.example:80/parentclass/1.html",
                shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
        waitFor(() -> "13".equals(server.table("homework", "parentclasses").get(0).getAsJsonObject().get("viewcount").getAsString()));
    }
}
