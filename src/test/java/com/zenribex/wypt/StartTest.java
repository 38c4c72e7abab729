package com.zenribex.wypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenribex.wypt.comm.Constant;
import com.zenribex.wypt.login.activity.LoginActivity_;
import com.zenribex.wypt.main.activity.MainActivity;
import com.zenribex.wypt.main.activity.MainNewActivity;
import com.zenribex.wypt.util.AESSecureUtil;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() {
        MainActivity start = start(MainActivity.class);
        Activity login = next(start);
        assertTrue(login instanceof LoginActivity_);
        assertTrue(start.isFinishing());
    }

    @Test
    public void launcherOpensMainScreenWhenPasswordAndRoleAreStored() {
        prefs().addAttribute("p", AESSecureUtil.encrypt("teacher1", Constant.SYSPWDKEY));
        prefs().addAttribute("useRole", "2");
        prefs().addAttribute("name", "王明");
        Activity main = next(start(MainActivity.class));
        assertTrue(main instanceof MainNewActivity);
        assertEquals("王明（老师）", text(main, R.id.main_user));
    }
}
