/*
 * Role chooser shown after login: it greets the user by name, and each of its two buttons stores
 * useRole ("1" for parent, "2" for teacher) before opening MainActivity and closing this screen.
 */
package com.zenribex.wypt.login.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.UserInfo;
import com.zenribex.wypt.main.activity.MainActivity;
import com.zenribex.wypt.util.NewSharedPreferencesUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.login_constant_main)
public class LoginConstantActivity extends BaseActivity{

	@ViewById
	TextView login_msg_title;
	
	NewSharedPreferencesUtil sp = null;
	
	@Override
	@AfterViews
	protected void init() {
		// The preferences helper is created here, after the views are bound and before any click
		// can arrive, so both click handlers can use it.
		sp = new NewSharedPreferencesUtil(getApplicationContext());
		login_msg_title.setText(new UserInfo(LoginConstantActivity.this).getName() +getString(R.string.login_constant_msg));
	}
	
	@Override
	protected void loginResut(String result) {
		
	}
	
	@Click
	void login_parent(){
		sp.addAttribute("useRole", "1");
		startMain();
	}
	
	@Click
	void login_teacher(){
		sp.addAttribute("useRole", "2");
		startMain();
	}

	private void startMain() {
		startActivity(new Intent(LoginConstantActivity.this, MainActivity.class));
		finish();
	}
}
