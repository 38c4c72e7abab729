/*
 * Drives the class screens as a parent and a teacher would, under Robolectric against StubServer,
 * and checks both what the screens show and the rows the server keeps. Each test logs in through
 * AppTestBase.login, then opens a screen from the main screen with clicked and next, and reads
 * list rows through row, which polls until the adapter holds exactly the expected count. Server
 * state is read back with server.table and StubServer.find, keyed by an id column, so a click is
 * checked both on screen and in the stored data. Dialogs and the change-of-class pop-up are
 * reached through Robolectric's latest-dialog and latest-popup shadows, so each must be read right
 * after it is opened.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenribex.wypt.classInfo.activity.ClassCourseManageActivity_;
import com.zenribex.wypt.classInfo.activity.ClassInfoListActivity_;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import static org.junit.Assert.assertTrue;

public class ClassTest extends AppTestBase {

    /** Row i of a list once the list shows at least n rows. */
    static View row(Activity a, int listId, int n, int i) {
        // The cast to AdapterView lets one helper serve any adapter-backed list; the view is
        // looked up once and its adapter re-read on every poll.
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // Waits for an exact count, not at least n, so a call with n = 0 after a delete passes
        // only once the adapter is empty; the child-count check makes sure the rows are laid out
        // before getChildAt reads them.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n && list.getChildCount() >= n);
        // Child i is the i-th laid-out row, which is adapter position i only while the list's
        // first visible position is 0.
        return list.getChildAt(i);
    }

    static String rowText(Activity a, int listId, int n, int i, int id) {
        return ((TextView) row(a, listId, n, i).findViewById(id)).getText().toString();
    }

    /** Clicks the view showing the text somewhere under root. */
    static boolean clickText(View root, String text) {
        // Depth-first search: the first TextView in child order whose text equals the option
        // exactly is clicked; buttons match too, since Button extends TextView.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // A true result from a child ends the walk, so only one view is clicked even if
                // the text appears more than once.
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False when nothing under root matches; changeClassBy ignores the result, so a missing
        // option shows up later as a failed wait or assertion.
        return false;
    }

    /** Picks an entry of the change-of-class pop-up on the first row. */
    static void changeClassBy(Activity list, String option) {
        // The first row's change-class button opens a PopupWindow; the parent's list is expected
        // to hold exactly one row.
        row(list, R.id.taskList, 1, 0).findViewById(R.id.changClassBtn).performClick();
        // getLatestPopupWindow returns the pop-up the click just opened, so this must follow the
        // click; the option inside it is found by its text.
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), option);
    }

    JsonObject classRow(String classId) {
        // Reads the class's current row from the server's classes table by classId, independent of
        // what any screen shows.
        return StubServer.find(server.table("classes", "classes"), "classId", classId);
    }

    @Test
    public void parentChangesClassByCodeAndByScannedQrCode() throws Exception {
        // clicked returns the main activity after clicking the class-info entry, so next can start
        // the activity that click launched.
        Activity list = next(clicked(login(PARENT, "parent1"), R.id.main_class_info));
        assertEquals("一年级1班", rowText(list, R.id.taskList, 1, 0, R.id.className));
        assertEquals("语文", ((TextView) ((ViewGroup) row(list, R.id.taskList, 1, 0).findViewById(R.id.courseInfos))
                .getChildAt(0).findViewById(R.id.courseName)).getText().toString());

        // First an unknown code: 999 matches no class, so the app shows the not-found toast and
        // the row stays as it was.
        changeClassBy(list, "输入特征码");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.classId)).setText("999");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("班级特征码不存在，请确认后重新输入", toast());

        // Then a known code: after 102 is accepted the list reloads, so the test polls until the
        // row's class name changes instead of asserting at once.
        changeClassBy(list, "输入特征码");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.classId)).setText("102");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "二年级2班".equals(rowText(list, R.id.taskList, 1, 0, R.id.className)));

        // The QR route: next starts the CaptureActivity the list launched, WebTest.scan feeds it
        // code 103, and its result is handed back to the list by hand through receiveResult.
        changeClassBy(list, "扫描二维码");
        CaptureActivity capture = next(list);
        WebTest.scan(capture, "103");
        shadowOf(list).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("修改成功！", toast());
        waitFor(() -> "三年级1班".equals(rowText(list, R.id.taskList, 1, 0, R.id.className)));
        // Student 5001 in the server's students table now carries classId 103, so the change
        // reached the server and not only the screen.
        assertEquals("103", StubServer.str(StubServer.find(server.table("classes", "students"), "studentId", "5001"), "classId"));
    }

    /**
     * Clicks a view by id and returns the same activity, so the call can nest inside next(...).
     */
    static Activity clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    @Test
    public void teacherRenamesAndUpgradesAClass() {
        Activity manager = next(clicked(login(TEACHER, "teacher1"), R.id.main_class_manager));
        // three rows from the server (head teacher of 101 and its Chinese teacher, maths in 102), two classes shown
        assertEquals("一年级1班", rowText(manager, R.id.taskList, 2, 0, R.id.className));
        // Two classes are listed, and only the first row's upgrade button is shown; the second
        // row's is GONE.
        assertEquals(View.GONE, row(manager, R.id.taskList, 2, 1).findViewById(R.id.upgradeClass).getVisibility());

        // Id 0 makes clicked(View, int) click the row itself, which opens the class detail.
        Activity detail = next(clicked(row(manager, R.id.taskList, 2, 0), 0));
        assertNotNull(((ImageView) detail.findViewById(R.id.classQrcode)).getDrawable());
        Activity alias = next(clicked(detail, R.id.modifyAliasName));
        type(alias, R.id.aliasName, "太阳班");
        alias.findViewById(R.id.confirmModify).performClick();
        // The alias screen finishes only after the server accepts the name, so its result code and
        // intent are read after this wait and forwarded to the detail screen.
        waitFor(alias::isFinishing);
        shadowOf(detail).receiveResult(alias.getIntent(), shadowOf(alias).getResultCode(), shadowOf(alias).getResultIntent());
        assertEquals("太阳班", text(detail, R.id.classAliasName));
        assertEquals("太阳班", StubServer.str(classRow("101"), "classAliasName"));

        // The upgrade button sits on the manager's first row, so the row is fetched again from the
        // manager activity, which is still alive.
        Activity upgrade = next(clicked(row(manager, R.id.taskList, 2, 0), R.id.upgradeClass));
        Spinner grades = (Spinner) upgrade.findViewById(R.id.newGrade);
        waitFor(() -> grades.getAdapter() != null);
        assertEquals(6, grades.getAdapter().getCount()); // a blank, then the grades above 一年级
        // Position 1 is the first grade after the blank entry; the server row below expects it to
        // be 二年级.
        grades.setSelection(1);
        type(upgrade, R.id.newClass, "3班");
        type(upgrade, R.id.newAlias, "太阳班");
        upgrade.findViewById(R.id.upradgeConfirm).performClick();
        // The server write happens only after the confirmation dialog's submit is clicked; the
        // upgrade screen then finishes.
        confirm();
        waitFor(upgrade::isFinishing);
        assertEquals("二年级", StubServer.str(classRow("101"), "gradeName"));
        assertEquals("3班", StubServer.str(classRow("101"), "className"));
    }

    /**
     * Overload for views inside list rows: id 0 clicks v itself, any other id clicks v's child
     * with that id, and the activity comes from v's context so next can follow what the click
     * started.
     */
    static Activity clicked(View v, int id) {
        (id == 0 ? v : v.findViewById(id)).performClick();
        return (Activity) v.getContext();
    }

    @Test
    public void headTeacherAddsAndDeletesACourse() {
        Activity manager = next(clicked(login(TEACHER, "teacher1"), R.id.main_class_manager));
        Activity courses = next(clicked(row(manager, R.id.taskList, 2, 0), R.id.manageTeacherCourse));
        // Three rows before the add: position 0 is the header (it has no courseName, as the last
        // test shows), then two courses, with 数学 third.
        assertEquals("数学", rowText(courses, R.id.courseListView, 3, 2, R.id.courseName));

        Activity add = next(clicked(courses, R.id.insert));
        Spinner choices = (Spinner) add.findViewById(R.id.coursesView);
        waitFor(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 4); // blank, 英语, 科学, 音乐
        choices.setSelection(1);
        // The teacher for the new course is given by phone number; the list later shows that
        // user's name, 张伟.
        type(add, R.id.phoneView, BOTH);
        add.findViewById(R.id.confirmBtn).performClick();
        confirm();
        assertEquals("添加成功", toast());
        // After a successful add the chosen course leaves the spinner: four entries become three.
        assertEquals(3, choices.getAdapter().getCount());
        add.findViewById(R.id.head_left).performClick();
        // The add screen's result is handed to the course list with a null intent, so the new row
        // appears only after the list reloads, hence the wait for four rows.
        shadowOf(courses).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        assertEquals("英语", rowText(courses, R.id.courseListView, 4, 3, R.id.courseName));
        assertEquals("张伟", rowText(courses, R.id.courseListView, 4, 3, R.id.teacherName));

        // Position 1 is the first course after the header; clicking it asks to delete it, and
        // after confirm 英语 moves from position 3 to 2 as the list drops to three rows.
        row(courses, R.id.courseListView, 4, 1).performClick();
        confirm();
        assertEquals("英语", rowText(courses, R.id.courseListView, 3, 2, R.id.courseName));
        // The schedule row with teacherclassId 1 is gone from the server's table.
        assertNull(StubServer.find(server.table("classes", "schedule"), "teacherclassId", "1"));
    }

    @Test
    public void studentListFiltersAndHeadTeacherDeletesAStudent() {
        Activity classes = next(clicked(login(TEACHER, "teacher1"), R.id.main_student_class));
        Activity students = next(clicked(row(classes, R.id.taskList, 2, 0), 0));
        assertEquals("李华", rowText(students, R.id.taskList, 3, 0, R.id.itemTV3));
        // Typing into the search box narrows the three rows to one, whose phone column is then
        // checked.
        type(students, R.id.selectET, "小红");
        assertEquals("13900000002", rowText(students, R.id.taskList, 1, 0, R.id.itemTV4));

        row(students, R.id.taskList, 1, 0).performClick();
        confirm();
        assertEquals("删除成功!", toast());
        // Waits until the filtered list is empty after the delete; clearing the filter must then
        // bring back exactly the two remaining students.
        row(students, R.id.taskList, 0, 0);
        type(students, R.id.selectET, "");
        row(students, R.id.taskList, 2, 0);
        assertNull(StubServer.find(server.table("classes", "students"), "studentId", "5002"));

        row(students, R.id.taskList, 2, 0).performClick(); // filter cleared: the other student stays listed
        confirm();
        assertEquals("删除成功!", toast());
        // After the second delete a single row is left, the one whose name is 赵爸爸.
        assertEquals("赵爸爸", rowText(students, R.id.taskList, 1, 0, R.id.itemTV3));
    }

    @Test
    public void aTapBetweenTheChangeClassOptionsLeavesThePopUpOpen() {
        Activity list = next(clicked(login(PARENT, "parent1"), R.id.main_class_info));
        row(list, R.id.taskList, 1, 0).findViewById(R.id.changClassBtn).performClick();
        // A click on the pop-up's list view itself, outside any option, must leave the pop-up
        // showing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mListView).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A course screen opened for no class takes the add screen's return and shows its header. */
    @Test
    public void aCourseScreenForNoClassTakesTheAddScreensReturn() {
        // The login stores the teacher in preferences; the course screen is then started directly,
        // with no class in its intent.
        login(TEACHER, "teacher1");
        Activity courses = start(ClassCourseManageActivity_.class);
        Activity add = next(clicked(courses, R.id.insert));
        add.findViewById(R.id.head_left).performClick();
        shadowOf(courses).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        // The loading dialog must close, and the list still shows one row, the header.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(row(courses, R.id.courseListView, 1, 0));
    }

    /** The list hands a scrolled-off header to a course row and a course row back to the header. */
    @Test
    public void theCourseHeaderAndRowsSwapRecycledViews() {
        Activity manager = next(clicked(login(TEACHER, "teacher1"), R.id.main_class_manager));
        Activity courses = next(clicked(row(manager, R.id.taskList, 2, 0), R.id.manageTeacherCourse));
        // Waits for the three rows so the adapter is filled before getView is called directly.
        row(courses, R.id.courseListView, 3, 2);
        ListView lv = (ListView) courses.findViewById(R.id.courseListView);
        // The header view built for position 0 is passed as convertView for position 1: the
        // adapter must not reuse it and must build a course row with courseName.
        View item = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
        assertEquals("语文", ((TextView) item.findViewById(R.id.courseName)).getText().toString());
        // And the reverse: a course row given back for position 0 yields a header, which has no
        // courseName view.
        assertNull(lv.getAdapter().getView(0, item, lv).findViewById(R.id.courseName));
    }
}
