/*
 * A start screen that shows main_start and at once hands control to NewAutoUpdateVersion's version
 * check, which decides what follows.
 */
package com.zenribex.wypt.main.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenribex.wypt.R;
import com.zenribex.wypt.login.activity.NewAutoUpdateVersion;

/**
 * 启动页: 检查版本, 再进入登录页或主页
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_start);
		new NewAutoUpdateVersion(this).checkVersion(false);
	}
}
