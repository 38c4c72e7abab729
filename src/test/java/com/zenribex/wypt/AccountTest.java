/*
 * Robolectric tests that drive the app through its screens against a stub server. They cover
 * role-specific main-screen entries and role switching, the school list and detail, the account
 * screen's sex and password changes and logout, and an offered update that fails after download.
 * Helpers wait for list adapters to fill and read row text, and user() reads the stored server
 * record, so tests can check what a screen wrote back.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenribex.wypt.classInfo.activity.ClassInfoListActivity_;
import com.zenribex.wypt.comm.NewMessageDialog;
import com.zenribex.wypt.login.activity.LoginActivity_;
import com.zenribex.wypt.login.activity.LoginConstantActivity_;
import com.zenribex.wypt.main.activity.MainActivity;
import com.zenribex.wypt.main.activity.MainNewActivity;
import com.zenribex.wypt.schoolInfo.activity.MyTeachClassActivity_;
import com.zenribex.wypt.schoolInfo.activity.SchoolDetailActivity_;
import com.zenribex.wypt.schoolInfo.activity.SchoolInfoActivity_;
import com.zenribex.wypt.user.activity.MyAccountActivity_;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AccountTest extends AppTestBase {

    /**
     * Waits until the adapter exists and reports exactly rows entries, so later row reads do not
     * run before the list has loaded.
     */
    private static ListView list(Activity a, int id, int rows) {
        ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /**
     * Renders the row through the adapter without a recycled view and reads the text of the
     * TextView with the given id.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Looks up the record with this userid in the stub server's users table, which reflects writes
     * the app has made.
     */
    private JsonObject user(String userid) {
        return stubserver.StubServer.find(server.table("users", "users"), "userid", userid);
    }

    @Test
    public void mainScreenEntriesByRoleAndRoleSwitch() {
        Activity main = login(TEACHER, "teacher1");
        // A teacher-only user gets no role switch.
        assertEquals(View.GONE, main.findViewById(R.id.main_switch_role).getVisibility());
        main.findViewById(R.id.main_my_teach_class).performClick();
        Activity teach = next(main);
        assertTrue(teach instanceof MyTeachClassActivity_);
        ListView classes = list(teach, R.id.taskList, 2); // the 班主任 row is left out
        assertEquals("课程名称：  语文", row(classes, 0, R.id.courseName));
        main.findViewById(R.id.main_my_account).performClick();
        Activity account = next(main);
        // The account screen's teaching entry opens the same class list as the main screen's
        // entry.
        account.findViewById(R.id.myTeachCurriculum).performClick();
        assertTrue(next(account) instanceof MyTeachClassActivity_);

        // A parent gets no teaching entry and reaches the class info list from the account screen
        // instead.
        main = login(PARENT, "parent1");
        assertEquals(View.GONE, main.findViewById(R.id.main_my_teach_class).getVisibility());
        main.findViewById(R.id.main_my_account).performClick();
        Activity parentAccount = next(main);
        parentAccount.findViewById(R.id.myTakeClass).performClick();
        assertTrue(next(parentAccount) instanceof ClassInfoListActivity_);

        // A user with both roles logs in as teacher first. Choosing the parent role in the chooser
        // passes through one more activity before the new main screen appears.
        main = login(BOTH, "both1");
        assertEquals("张伟（老师）", text(main, R.id.main_user));
        main.findViewById(R.id.main_switch_role).performClick();
        Activity chooser = next(main);
        assertTrue(chooser instanceof LoginConstantActivity_);
        chooser.findViewById(R.id.login_parent).performClick();
        main = next(next(chooser));
        assertTrue(main instanceof MainNewActivity);
        assertEquals("张伟（家长）", text(main, R.id.main_user));
    }

    @Test
    public void schoolInfoListOpensTheSchoolDetail() {
        Activity main = login(PARENT, "parent1");
        main.findViewById(R.id.main_school_info).performClick();
        Activity schools = next(main);
        assertTrue(schools instanceof SchoolInfoActivity_);
        ListView list = list(schools, R.id.taskList, 1);
        assertEquals("实验第一小学", row(list, 0, R.id.schoolName));
        // Clicking the rendered row view opens the detail screen.
        list.getAdapter().getView(0, null, list).performClick();
        Activity detail = next(schools);
        assertTrue(detail instanceof SchoolDetailActivity_);
        // The detail fields load asynchronously, so the test waits for the phone number before
        // checking the others.
        waitFor(() -> text(detail, R.id.schoolTel).equals("010-88880001"));
        assertEquals("实验第一小学", text(detail, R.id.head_name));
        assertEquals("100001", text(detail, R.id.schoolPostcode));
    }

    @Test
    public void accountShowsDataChangesSexAndPasswordAndLogsOut() {
        Activity main = login(PARENT, "parent1");
        main.findViewById(R.id.main_my_account).performClick();
        Activity account = next(main);
        waitFor(() -> text(account, R.id.name).equals("李华"));
        assertEquals("男", text(account, R.id.sex));
        assertEquals("家长", text(account, R.id.usertype));
        // The ll4 section is hidden for this parent account.
        assertEquals(View.GONE, account.findViewById(R.id.ll4).getVisibility());
        assertEquals("李小明", row(list(account, R.id.childrenList, 1), 0, R.id.childrenName));

        account.findViewById(R.id.sexLL).performClick();
        // The sex picker is a popup window, taken as the application's latest one; choosing its
        // woman option saves the change.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.woman).performClick();
        waitFor(() -> text(account, R.id.sex).equals("女"));
        // The server stores the new value as "0".
        assertEquals("0", user("1002").get("sex").getAsString());
        assertEquals("修改成功", toast()); // the sex change's own toast, before the password's

        // A wrong old password is rejected with its own toast first; the right one then stores
        // new1 on the server.
        changePassword(account, "wrong", "new1");
        assertEquals("原密码错误", toast());
        changePassword(account, "parent1", "new1");
        assertEquals("密码修改成功", toast());
        assertEquals("new1", user("1002").get("password").getAsString());

        account.findViewById(R.id.cancellation).performClick();
        assertTrue(next(account) instanceof LoginActivity_);
        // Logout empties the stored p attribute, and logging in again with the new password
        // succeeds.
        assertEquals("", prefs().getAttribute("p"));
        assertTrue(login(PARENT, "new1") instanceof MainNewActivity);
    }

    private static void changePassword(Activity account, String oldPwd, String newPwd) {
        account.findViewById(R.id.updatePwd).performClick();
        // Fills the two fields of the latest alert dialog, which must be the one updatePwd just
        // opened, then presses its positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.oldPwd)).setText(oldPwd);
        ((TextView) dialog.findViewById(R.id.newPwd)).setText(newPwd);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void offeredUpdateIsDownloadedAndRefusedForItsSignatureThenTheAppGoesOn() {
        // Mounted storage lets the download go ahead, and raising versionnum on the server makes
        // the app offer an update.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.data.getAsJsonObject("users").getAsJsonObject("version").addProperty("versionnum", "2");
        MainActivity start = start(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewMessageDialog);
        // After the offer is accepted, the update is reported as failed and the app carries on to
        // the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("下载新版本失败", toast());
        assertTrue(next(start) instanceof LoginActivity_);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Progress equal to the stub file's length shows the whole file was downloaded, yet no
        // saved copy remains in external storage.
        assertEquals(new File("stubs/server/www/version/wypt.apk").length(), progress.getProgress());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "wxyupdata.apk").exists());
    }
}
