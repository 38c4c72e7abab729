/*
 * Checks the login screen: both roles reach MainNewActivity with their role and user id stored in
 * preferences, empty fields and a wrong password are refused with toasts, and BaseActivity.login
 * logs in again silently.
 */
package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.login.activity.LoginActivity_;
import com.zenribex.wypt.main.activity.MainNewActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void teacherAndParentLogInToTheMainScreen() {
        Activity main = login(TEACHER, "teacher1");
        assertTrue(main instanceof MainNewActivity);
        // The stored useRole is 2 for the teacher and 1 for the parent.
        assertEquals("2", prefs().getAttribute("useRole"));
        assertEquals("1001", prefs().getAttribute("userid"));

        // A second login in the same test replaces the stored user, and the main screen's user
        // label shows the parent.
        main = login(PARENT, "parent1");
        assertTrue(main instanceof MainNewActivity);
        assertEquals("1", prefs().getAttribute("useRole"));
        assertEquals("李华（家长）", text(main, R.id.main_user));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity_ login = start(LoginActivity_.class);
        // Each click gets one field further: username, then password, then the server's answer.
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入用户名", toast());
        type(login, R.id.username, PARENT);
        login.findViewById(R.id.login_login).performClick();
        assertEquals("请输入密码", toast());
        type(login, R.id.psword, "wrong");
        login.findViewById(R.id.login_login).performClick();
        assertEquals("用户名或密码错误", toast());
    }

    @Test
    public void silentReLoginSendsTheStoredPassword() {
        BaseActivity main = login(TEACHER, "teacher1");
        // Logs in again from what was stored; the server's users table counts logins, so 2 means
        // the second request was accepted.
        main.login();
        waitFor(() -> server.table("users", "users").get(0).getAsJsonObject().get("logins").getAsInt() == 2);
    }
}
