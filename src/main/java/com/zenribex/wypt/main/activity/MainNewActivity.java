package com.zenribex.wypt.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenribex.wypt.R;
import com.zenribex.wypt.comm.BaseActivity;
import com.zenribex.wypt.comm.Config;
import com.zenribex.wypt.comm.Jurisdiction;
import com.zenribex.wypt.comm.activity.NewWebViewActivity_;
import com.zenribex.wypt.comm.activity.WebViewActivity_;

/**
 * 主页: 按身份(老师/家长)显示各功能入口
 */
public class MainNewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_new);
		init();
	}

	@Override
	protected void init() {
		super.init();
		boolean teacher = Jurisdiction.isTeacher(getUseRole());
		((TextView) findViewById(R.id.head_name)).setText(R.string.app_name);
		((TextView) findViewById(R.id.main_user)).setText(getName() + (teacher ? "（老师）" : "（家长）"));
		findViewById(R.id.head_left).setOnClickListener(this);
		findViewById(R.id.main_web).setOnClickListener(this);
		findViewById(R.id.main_course_web).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.main_web:
			startActivity(new Intent(this, WebViewActivity_.class)
					.putExtra("url", Config.SHOW_IMAGE + "/index.html")
					.putExtra("title", getString(R.string.main_web)));
			break;
		case R.id.main_course_web:
			startActivity(new Intent(this, NewWebViewActivity_.class)
					.putExtra("url", Config.SHOW_IMAGE + "/course.html"));
			break;
		}
	}

	@Override
	protected void loginResut(String result) {
	}
}
